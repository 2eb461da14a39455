// Stand-in for the spidercrab log SDK's task queues (outside code that can't be had): WORK runs
// its tasks one after another on a background thread.
package com.yy.spidercrab;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum SCContext {
    WORK;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void async(Runnable task) {
        executor.execute(task);
    }
}
