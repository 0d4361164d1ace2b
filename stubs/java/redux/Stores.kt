// Stand-in for redux-rxjava's asObservable (redux.StoresKt, RxJava 1), written for this project (the library is not served).
package redux

import redux.api.Store

import rx.Emitter
import rx.Observable

/**
 * Emits the store's state after every change (not the current one on subscribe). Unsubscribing
 * from the observable unsubscribes from the store.
 */
fun <S> Store<S>.asObservable(): Observable<S> =
    Observable.create<S>({ emitter ->
        val subscription = subscribe { emitter.onNext(state) }
        emitter.setCancellation { subscription.unsubscribe() }
    }, Emitter.BackpressureMode.BUFFER)
