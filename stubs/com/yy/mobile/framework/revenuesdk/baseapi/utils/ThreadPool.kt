// Stand-in for the YY revenue SDK (billing, not rebuilt here): its thread pools; the app schedules
// its retries on the network one, the pay methods their purchase cache on the disk one.
package com.yy.mobile.framework.revenuesdk.baseapi.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class ThreadPool private constructor() {

    private val networkIO: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { task ->
        Thread(task, "revenue-network").apply { isDaemon = true }
    }

    private val diskIO: ExecutorService = Executors.newSingleThreadExecutor { task ->
        Thread(task, "revenue-disk").apply { isDaemon = true }
    }

    fun networkIO(): ScheduledExecutorService = networkIO

    fun diskIO(): ExecutorService = diskIO

    companion object {
        private val pool by lazy { ThreadPool() }

        @JvmStatic
        fun getDefault(): ThreadPool = pool
    }
}
