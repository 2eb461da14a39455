/*
 * Runs a task on runDispatcher and, when a callback is set, passes the result to it on
 * resultDispatcher. The setters chain. Each execute makes a fresh TaskHandle, which both the
 * task's scope and the result step check.
 */
package tv.athena.util.taskexecutor

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.CoroutineDispatcher
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.coroutines.experimental.CoroutineContext
import kotlin.coroutines.experimental.EmptyCoroutineContext

/**
 * Runs a task on one dispatcher and hands its result to a callback on another (by default in the
 * background, with the result on the main thread).
 */
class TaskBuilder<T>(private val task: (CoroutineScope) -> T) {

    private var runDispatcher: CoroutineDispatcher = BACKGROUND
    private var resultDispatcher: CoroutineDispatcher = MAIN
    private var callback: ((T) -> Unit)? = null

    fun runOn(dispatcher: CoroutineDispatcher) = apply { runDispatcher = dispatcher }

    fun callbackOn(dispatcher: CoroutineDispatcher) = apply { resultDispatcher = dispatcher }

    fun resultOn(dispatcher: CoroutineDispatcher) = callbackOn(dispatcher)

    fun onResult(callback: (T) -> Unit) = apply { this.callback = callback }

    fun start() = execute()

    /** Runs the task after delayMillis; the handle cancels it while it has not run. */
    @JvmOverloads
    fun execute(delayMillis: Long = 0L): TaskHandle {
        val handle = TaskHandle()
        val scope = object : CoroutineScope {
            // The scope only reports cancellation: isActive turns false after cancel, so a long
            // task can poll it and stop early. Its context is empty.
            override val isActive get() = !handle.isCancelled
            @Suppress("OverridingDeprecatedMember") override val context: CoroutineContext get() = EmptyCoroutineContext
        }
        val run = Runnable {
            // A cancel before the task starts skips it entirely.
            if (handle.isCancelled) return@Runnable
            val result = task(scope)
            // Without a callback the result is dropped. A cancel that lands after the task ends
            // but before the callback runs still suppresses the callback.
            callback?.let { resultDispatcher.dispatch(EmptyCoroutineContext, Runnable { if (!handle.isCancelled) it(result) }) }
        }
        // A positive delay waits on the main looper and then dispatches to runDispatcher; zero or
        // a negative delay dispatches at once. For example, execute(500) waits 500 ms, then runs
        // on CommonPool.
        if (delayMillis > 0) {
            Handler(Looper.getMainLooper()).postDelayed({ runDispatcher.dispatch(EmptyCoroutineContext, run) }, delayMillis)
        } else {
            runDispatcher.dispatch(EmptyCoroutineContext, run)
        }
        return handle
    }

    companion object {
        /**
         * BACKGROUND and WORK_DISPATCHER are the same pool, and MAIN, UI and RESULT_DISPATCHER all
         * name the Android main-thread dispatcher.
         */
        @JvmField val BACKGROUND: CoroutineDispatcher = CommonPool
        @JvmField val WORK_DISPATCHER: CoroutineDispatcher = CommonPool
        @JvmField val MAIN: CoroutineDispatcher = kotlinx.coroutines.experimental.android.UI
        @JvmField val UI: CoroutineDispatcher = kotlinx.coroutines.experimental.android.UI
        @JvmField val RESULT_DISPATCHER: CoroutineDispatcher = kotlinx.coroutines.experimental.android.UI
    }
}
