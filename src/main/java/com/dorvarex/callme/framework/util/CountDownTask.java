/*
 * Counts down from a total on the main thread. It posts itself to a shared main-looper Handler
 * every interval milliseconds and reports each remaining value, the start and the finish to a
 * weakly held callback. start reports the first value at once, then run reschedules itself; if a
 * post arrives early, it waits out the rest of the interval. stop and reset remove pending posts,
 * and reset also restores the total.
 */
package com.dorvarex.callme.framework.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountDownTask implements Runnable {

    /**
     * Shared by all instances. removeCallbacks(this) matches by Runnable, so it removes only this
     * task's posts.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    private int remaining;
    private int totalCount;
    private long interval;
    private long startTime;
    private boolean running;
    private boolean finished;

    private String tag = "DEFAULT";
    /**
     * Held weakly so the task does not keep the callback alive. Once the callback is collected,
     * ticks keep running but report nothing.
     */
    private WeakReference<Callback> callback;

    public interface Callback {
        void countDown(int remaining, String tag);
        void countDownStart(String tag);
        void countDownFinish(String tag);
    }

    public CountDownTask(int total, long interval) {
        this.interval = interval;
        this.totalCount = total;
        remaining = total;
        running = false;
    }

    public CountDownTask setCallback(Callback callback) {
        this.callback = new WeakReference<Callback>(callback);
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Trace with total 3: start reports 3, then each run reports 2, 1 and 0, and after 0 it stops
     * and calls countDownFinish. The first decrement happens only when a callback is present.
     */
    public CountDownTask start() {
        Message msg = Message.obtain(mainHandler, this);
        startTime = System.currentTimeMillis();
        if (hasCallback()) {
            callback.get().countDownStart(tag);
            callback.get().countDown(remaining, tag);
            remaining--;
        }
        mainHandler.sendMessageDelayed(msg, interval);
        running = true;
        finished = false;
        return this;
    }

    public void stop() {
        mainHandler.removeCallbacks(this);
        running = false;
    }

    public void clearCallback() {
        callback.clear();
    }

    public CountDownTask reset() {
        remaining = totalCount;
        mainHandler.removeCallbacks(this);
        running = false;
        return this;
    }

    @Override
    public void run() {
        // A post that still runs after stop or reset exits here without rescheduling.
        if (!running) return;
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - startTime;
        // On early delivery it reschedules for just the gap left. For example, with an interval of
        // 1000 and 400 ms elapsed, it waits 600 ms more.
        if (elapsed >= interval) {
            if (remaining >= 0 && hasCallback()) {
                callback.get().countDown(remaining, tag);
            }
            // At zero it stops instead of rescheduling, and the finish callback follows.
            if (remaining <= 0) {
                stop();
            } else {
                mainHandler.sendMessageDelayed(Message.obtain(mainHandler, this), interval);
            }
            if (remaining <= 0 && hasCallback()) {
                finished = true;
                callback.get().countDownFinish(tag);
            }
            remaining--;
            // The next interval is measured from this tick's actual time, not its planned time, so
            // handler delays add up.
            startTime = currentTime;
        } else {
            mainHandler.sendMessageDelayed(Message.obtain(mainHandler, this), interval - elapsed);
        }
    }

    private boolean hasCallback() {
        return callback != null && callback.get() != null;
    }

}
