package com.dorvarex.callme.framework.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's event bus: an event posted here reaches every observer registered for its type.
 * Unregistering or removing a type drops its sticky event and ends no observer's deliveries: each
 * observer ends its own through its disposable, so a screen that goes away leaves the app's other
 * listeners of that type (server pushes) in place.
 */
class RxBus private constructor() {

    private val bus = PublishSubject.create<Any>().toSerialized()
    private val stickyEvents = ConcurrentHashMap<Class<*>, Any>()

    fun post(event: Any) = bus.onNext(event)

    fun send(event: Any) = post(event)

    fun <T> toObservable(eventType: Class<T>): Observable<T> =
        bus.ofType(eventType)

    fun <T> register(eventType: Class<T>): Observable<T> = toObservable(eventType)

    fun <T> observe(eventType: Class<T>): Observable<T> = toObservable(eventType)

    fun unregister(eventType: Class<*>) = removeStickyEvent(eventType)

    fun remove(eventType: Class<*>) = removeStickyEvent(eventType)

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
