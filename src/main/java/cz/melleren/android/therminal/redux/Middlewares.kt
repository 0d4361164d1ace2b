/*
 * Builds two middlewares. One logs each action before passing it on. The other compares state
 * slices before and after dispatch and saves only the changed ones.
 */
package cz.melleren.android.therminal.redux

import cz.melleren.android.therminal.logger.log

import redux.api.enhancer.Middleware

fun <T> createLogMiddleware(): Middleware<T> {
    return Middleware { _, next, action ->
        log("☆ $action")
        next.dispatch(action)
    }
}

fun <T: Enum<T>, S> createSaveMiddleware(saver: IStateSaver<T, S>): Middleware<S> {
    return Middleware { store, next, action ->
        val oldVal = saver.slicer(store.state)
        val result = next.dispatch(action)
        val newVal = saver.slicer(store.state)
        // Only slices changed by this action get saved
        val dataToStore = (newVal
            .filter { oldVal[it.key] != it.value })
        for ((key, value) in dataToStore) {
            saver.save(key, value)
        }
        result
    }
}
