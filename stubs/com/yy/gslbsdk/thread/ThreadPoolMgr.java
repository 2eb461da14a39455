// Stand-in for the GSLB HttpDNS client's task pool (the client library can't be had): tasks go to
// the executor handed in, or to a small pool of its own.
package com.yy.gslbsdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ThreadPoolMgr {
    public interface ITaskExecutor {
        void addTask(Runnable task);
    }

    private static final ThreadPoolMgr INSTANCE = new ThreadPoolMgr();

    private ITaskExecutor taskExecutor;
    private ExecutorService pool;

    public static ThreadPoolMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void setTaskExecutor(ITaskExecutor executor) {
        this.taskExecutor = executor;
    }

    public synchronized void addTask(ThreadInfo task) {
        if (taskExecutor != null) {
            taskExecutor.addTask(task);
            return;
        }
        if (pool == null) {
            pool = Executors.newFixedThreadPool(2, r -> {
                Thread thread = new Thread(r, "gslb-task");
                thread.setDaemon(true);
                return thread;
            });
        }
        pool.execute(task);
    }

    public synchronized void shutdown(long timeoutMs) {
        if (pool != null) {
            pool.shutdown();
            try {
                pool.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            pool = null;
        }
    }
}
