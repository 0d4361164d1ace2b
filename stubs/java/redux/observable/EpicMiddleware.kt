// Stand-in for redux-observable's createEpicMiddleware (RxJava 1), written for this project (the library is not served).
package redux.observable

import java.util.concurrent.atomic.AtomicBoolean

import redux.api.enhancer.Middleware

import rx.functions.Action1
import rx.subjects.PublishSubject

/**
 * Each action goes to the next dispatcher first and is then pushed to the epic. The epic is
 * started on the first dispatch, when the store is known; what it emits is dispatched to the store.
 */
fun <S> createEpicMiddleware(epic: Epic<S>): Middleware<S> {
    val actions = PublishSubject.create<Any>().toSerialized()
    val started = AtomicBoolean(false)
    return Middleware { store, next, action ->
        if (started.compareAndSet(false, true)) {
            epic.map(actions, store).subscribe(Action1<Any> { store.dispatch(it) })
        }
        val result = next.dispatch(action)
        actions.onNext(action)
        result
    }
}
