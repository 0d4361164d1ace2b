// Stand-in for redux-kotlin's createStore (redux.StoreKt), written for this project (the library is not served).
package redux

import java.util.concurrent.CopyOnWriteArrayList

import redux.api.Reducer
import redux.api.Store

/**
 * Creates a store holding [initialState]; [enhancer] (for example applyMiddleware) wraps the store
 * creation when given.
 */
fun <S> createStore(reducer: Reducer<S>, initialState: S, enhancer: Store.Enhancer<S>? = null): Store<S> {
    val creator = Store.Creator<S> { r, state -> BaseStore(r, state) }
    return (enhancer?.enhance(creator) ?: creator).create(reducer, initialState)
}

/**
 * Reduces each action under a lock, then notifies the subscribers registered at that moment, on
 * the dispatching thread.
 */
private class BaseStore<S>(private val reducer: Reducer<S>, private var current: S) : Store<S> {
    private val lock = Any()
    private val subscribers = CopyOnWriteArrayList<Store.Subscriber>()

    override fun getState(): S = synchronized(lock) { current }

    override fun dispatch(action: Any?): Any? {
        synchronized(lock) {
            current = reducer.reduce(current, action)
        }
        for (subscriber in subscribers) {
            subscriber.onStateChanged()
        }
        return action
    }

    override fun subscribe(subscriber: Store.Subscriber): Store.Subscription {
        subscribers.add(subscriber)
        return Store.Subscription { subscribers.remove(subscriber) }
    }
}
