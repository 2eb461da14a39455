/*
 * Runs posted tasks on one named background HandlerThread. The thread is started in init so the
 * handler can bind to its looper during construction. An Exception that escapes the loop is logged
 * rather than crashing the process, but the loop then ends, so later posts do not run.
 */
package tv.athena.live.utils

import android.os.Handler
import android.os.HandlerThread
import android.util.Log

class WorkThreadHandler(private val threadName: String) {

    private val thread: HandlerThread = object : HandlerThread(this.threadName) {
        override fun run() {
            try {
                super.run()
            } catch (e: Exception) {
                Logger2.error("WorkThreadHandler", "CatchExceptionHandlerThread: " + Log.getStackTraceString(e))
            }
        }
    }

    /**
     * 线程任务队列
     */
    private val handler: Handler

    init {
        thread.start()
        handler = Handler(thread.looper)
    }
    fun postDelayed(runnable: Runnable?, delayMillis: Long):Boolean = handler.postDelayed(runnable, delayMillis)

    fun removeCallbacks() {
        // 移除队列中所有回调和消息
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * quitSafely stops the looper once messages already due have been handled. Clearing the
     * handler then drops any callbacks still queued.
     */
    fun quit() {
        thread.quitSafely()
        handler.removeCallbacksAndMessages(null)
    }


}
