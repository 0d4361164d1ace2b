// Stand-in for redux-kotlin's applyMiddleware (redux.MiddlewareKt), written for this project (the library is not served).
package redux

import redux.api.Dispatcher
import redux.api.Store
import redux.api.enhancer.Middleware

/**
 * The first middleware sees each action first; each one's next leads to the following one, and the
 * last one's next to the store. Middleware gets the wrapped store, so its dispatch runs the chain.
 */
fun <S> applyMiddleware(vararg middlewares: Middleware<S>): Store.Enhancer<S> =
    Store.Enhancer { next ->
        Store.Creator { reducer, initialState -> MiddlewareStore(next.create(reducer, initialState), middlewares) }
    }

private class MiddlewareStore<S>(private val store: Store<S>, middlewares: Array<out Middleware<S>>) : Store<S> {
    private val chain: Dispatcher = middlewares.foldRight<Middleware<S>, Dispatcher>(store) { middleware, next ->
        Dispatcher { action -> middleware.dispatch(this, next, action) }
    }

    override fun dispatch(action: Any?): Any? = chain.dispatch(action)

    override fun getState(): S = store.state

    override fun subscribe(subscriber: Store.Subscriber): Store.Subscription = store.subscribe(subscriber)
}
