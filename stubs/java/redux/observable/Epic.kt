// Stand-in for redux-observable's Epic (RxJava 1), written for this project (the library is not served).
package redux.observable

import redux.api.Store

import rx.Observable

/**
 * Maps the stream of dispatched actions to a stream of further actions, which are dispatched.
 */
interface Epic<S> {
    fun map(actions: Observable<out Any>, store: Store<S>): Observable<out Any>

    companion object {
        operator fun <S> invoke(f: (Observable<out Any>, Store<S>) -> Observable<out Any>): Epic<S> =
            object : Epic<S> {
                override fun map(actions: Observable<out Any>, store: Store<S>): Observable<out Any> = f(actions, store)
            }
    }
}
