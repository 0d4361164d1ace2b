/*
 * Process-wide publish/subscribe bus. dispatch pushes events into one PublishSubject. Each
 * subscriber gets only events dispatched after it subscribed, and only those whose runtime class
 * equals the requested class exactly, so subclasses are not delivered.
 */
package cz.melleren.android.therminal.events

import kotlin.reflect.KClass
import rx.Subscription
import rx.subjects.PublishSubject

object EventBus {
  private val bus: PublishSubject<Event> = PublishSubject.create()

  fun <T: Event> subscribe(eventClass: KClass<T>, onEvent: (T) -> Unit): Subscription = bus
    .filter { it::class == eventClass }
    .subscribe { onEvent(it as T) }

  inline fun <reified T: Event> subscribe(noinline onEvent: (T) -> Unit): Subscription = this.subscribe(T::class) { onEvent(it) }

  fun dispatch(event: Event) = bus.onNext(event)
}
