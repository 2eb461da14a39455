package tv.athena.live.basesdk.thunderblotwrapper

/**
 * The listeners that the rooms' Thunder handles add: each is handed to the engine's event
 * dispatcher, so it hears the engine's events; the handles' preview start and stop reach the
 * same listeners.
 */
class BlotManager private constructor() {

    private val listeners = LinkedHashSet<ThunderEventListener>()

    fun addListener(listener: ThunderEventListener) {
        listeners.add(listener)
        ThunderHandleManager.eventDispatcher.addListener(listener)
    }

    fun removeListener(listener: ThunderEventListener) {
        listeners.remove(listener)
        ThunderHandleManager.eventDispatcher.removeListener(listener)
    }

    /** Removes the listeners added here; others of the dispatcher stay. */
    fun clearListeners() {
        listeners.forEach { ThunderHandleManager.eventDispatcher.removeListener(it) }
        listeners.clear()
    }

    fun onStartVideoPreview() {
        ThunderHandleManager.eventDispatcher.notifyPreviewStarted()
    }

    fun onStopVideoPreview() {
        ThunderHandleManager.eventDispatcher.notifyPreviewStopped()
    }

    companion object {
        private val instance = BlotManager()

        @JvmStatic
        fun getInstance(): BlotManager = instance
    }
}
