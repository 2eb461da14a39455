package tv.athena.util.taskexecutor

/**
 * Cancels a task of TaskBuilder or TaskExecutor that has not run yet.
 */
class TaskHandle {

    @Volatile var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
