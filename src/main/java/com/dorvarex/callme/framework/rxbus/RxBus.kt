package com.dorvarex.callme.framework.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's event bus: an event posted here reaches every observer registered for its type.
 * Unregistering a type ends the deliveries of that type to all of its observers.
 */
class RxBus private constructor() {

    private val bus = PublishSubject.create<Any>().toSerialized()
    private val unregistered = PublishSubject.create<Class<*>>().toSerialized()
    private val stickyEvents = ConcurrentHashMap<Class<*>, Any>()

    fun post(event: Any) = bus.onNext(event)

    fun send(event: Any) = post(event)

    fun <T> toObservable(eventType: Class<T>): Observable<T> =
        bus.ofType(eventType).takeUntil(unregistered.filter { it == eventType })

    fun <T> register(eventType: Class<T>): Observable<T> = toObservable(eventType)

    fun <T> observe(eventType: Class<T>): Observable<T> = toObservable(eventType)

    fun unregister(eventType: Class<*>) = unregistered.onNext(eventType)

    fun remove(eventType: Class<*>) = unregister(eventType)

    fun <T> getStickyEvent(eventType: Class<T>): T? = eventType.cast(stickyEvents[eventType])

    fun removeStickyEvent(eventType: Class<*>) = stickyEvents.remove(eventType)

    fun removeAllStickyEvents() = stickyEvents.clear()

    fun reset() = removeAllStickyEvents()

    companion object {
        private val default = RxBus()

        @JvmStatic fun getDefault(): RxBus = default

        @JvmStatic fun getInstance(): RxBus = default

        @JvmStatic fun get(): RxBus = default
    }
}
