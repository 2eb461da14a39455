/*
 * Wraps a no-argument task in a TaskBuilder that has no callback, so its result is discarded.
 * dispatchOn picks the dispatcher, and runDelayed starts the task and returns its handle.
 */
package tv.athena.util.taskexecutor

import kotlinx.coroutines.experimental.CoroutineDispatcher

/**
 * Starts a task built by TaskBuilder.
 */
object TaskExecutor {

    fun <T> newTask(task: () -> T) = Task(TaskBuilder { task() })

    class Task<T>(private val builder: TaskBuilder<T>) {
        fun dispatchOn(dispatcher: CoroutineDispatcher) = apply { builder.runOn(dispatcher) }
        fun runDelayed(delayMillis: Long) = builder.execute(delayMillis)
    }
}
