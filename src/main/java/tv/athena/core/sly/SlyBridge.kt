package tv.athena.core.sly

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The message bus. An object subscribes through the `$$SlyBinder` of its class and of each of its
 * superclasses that has one; a posted message reaches every binder that declares its type.
 * Sly and SlyDispatcher are the same bus under the names the code uses.
 */
open class SlyBridge {

    /** Implemented by each `$$SlyBinder`. */
    interface IMessageHandler {
        fun messages(): ArrayList<MessageEntry>
        fun handlerMessage(message: Message)
    }

    /**
     * A message type a binder handles: delivered on the main thread or a background thread, after
     * delay milliseconds; a sync entry is delivered at once on the posting thread.
     */
    class MessageEntry(
        @JvmField val messageClass: Class<*>,
        @JvmField val mainThread: Boolean,
        @JvmField val sync: Boolean,
        @JvmField val delay: Long
    )

    // The binders hold their subscriber weakly, and so does the bus.
    private class Subscription(subscriber: Any, val handlers: List<IMessageHandler>) {
        val subscriber = WeakReference(subscriber)
    }

    /** False when the subscriber was subscribed already. */
    fun subscribe(subscriber: Any): Boolean {
        synchronized(subscriptions) {
            if (subscriptions.any { it.subscriber.get() === subscriber }) return false
            val handlers = ArrayList<IMessageHandler>()
            var clazz: Class<*>? = subscriber.javaClass
            while (clazz != null && clazz != Any::class.java) {
                binderOf(clazz, subscriber)?.let { handlers.add(it) }
                clazz = clazz.superclass
            }
            return subscriptions.add(Subscription(subscriber, handlers))
        }
    }

    fun unSubscribe(subscriber: Any) {
        synchronized(subscriptions) {
            subscriptions.removeAll { it.subscriber.get().let { target -> target == null || target === subscriber } }
        }
    }

    fun postMessage(message: Any) {
        for (subscription in subscriptions) {
            for (handler in subscription.handlers) {
                handler.messages().firstOrNull { it.messageClass.isInstance(message) }?.let { deliver(handler, it, message) }
            }
        }
    }

    private fun deliver(handler: IMessageHandler, entry: MessageEntry, message: Any) {
        val task = Runnable {
            handler.handlerMessage(Message.obtain().apply { obj = message })
        }
        if (entry.sync) {
            task.run()
        } else if (entry.mainThread) {
            Handler(Looper.getMainLooper()).postDelayed(task, entry.delay)
        } else {
            worker.schedule(task, entry.delay, TimeUnit.MILLISECONDS)
        }
    }

    private fun binderOf(clazz: Class<*>, subscriber: Any): IMessageHandler? {
        val constructor = binders.getOrPut(clazz) {
            try {
                Class.forName(clazz.name + "\$\$SlyBinder", true, clazz.classLoader).declaredConstructors
                    .first { it.parameterTypes.size == 2 }.apply { isAccessible = true }
            } catch (e: ClassNotFoundException) {
                Optional.empty<Any>()
            }
        } as? Constructor<*> ?: return null
        return constructor.newInstance(subscriber, this) as IMessageHandler
    }

    // The other names the code calls the bus by.
    val INSTANCE: SlyBridge get() = this
    val instance: SlyBridge get() = this
    val sender: SlyBridge get() = this
    fun register(subscriber: Any) = subscribe(subscriber)
    fun bind(subscriber: Any) = subscribe(subscriber)
    fun setup(subscriber: Any) = subscribe(subscriber)
    fun unsubscribe(subscriber: Any) = unSubscribe(subscriber)
    fun unregister(subscriber: Any) = unSubscribe(subscriber)
    fun unbind(subscriber: Any) = unSubscribe(subscriber)
    fun post(message: Any) = postMessage(message)
    fun send(message: Any) = postMessage(message)
    fun sendMessage(message: Any) = postMessage(message)
    fun postPendingMessage(message: Any) = postMessage(message)

    private companion object {
        val subscriptions = CopyOnWriteArrayList<Subscription>()
        // The binder constructor of each class, or an empty Optional when the class has none.
        val binders = ConcurrentHashMap<Class<*>, Any>()
        val worker = Executors.newSingleThreadScheduledExecutor()
    }
}

object Sly : SlyBridge()

object SlyDispatcher : SlyBridge()
