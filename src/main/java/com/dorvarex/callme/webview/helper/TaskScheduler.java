/*
 * Keeps one lazily created background thread with a Handler, shared across the process, on which
 * delayed Runnables run. Callers get the singleton and post tasks that execute on that thread's
 * looper.
 */
package com.dorvarex.callme.webview.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 定时任务。
 */
public final class TaskScheduler {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static TaskScheduler INSTANCE;

    private HandlerThread handlerThread;
    private volatile Looper looper;
    private volatile Handler handler;

    private TaskScheduler() {
        handlerThread = new HandlerThread("ScheduledTask");
        // The thread is started before getLooper, which waits until the thread's looper exists.
        handlerThread.start();

        looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

    public static TaskScheduler getInstance() {
        if (INSTANCE == null) {
            synchronized (TaskScheduler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskScheduler();;
                }
            }
        }
        return INSTANCE;
    }

    public boolean postDelayed(Runnable task, long delayInMillis) {
        // Removing first means that posting the same Runnable again restarts its delay instead of
        // queuing a second run.
        handler.removeCallbacks(task);
        return handler.postDelayed(task, delayInMillis);
    }

}
