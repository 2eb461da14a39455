package tv.athena.service.backend

/**
 * Functions of the stand-in servers (see ServiceBackend) of the live platform inside a room.
 * The streams published in each media room are kept here; the media engine stand-in watches the
 * room it joined and hears who publishes.
 */
object LivePlatformArea : ServiceBackend.Area {

    /** A media engine in a room, told the room's publishers whenever they change. */
    interface StreamWatcher {
        fun onStreams(roomName: String, publishers: Set<String>)
    }

    /** The uids that publish a stream in each media room. */
    private val publishers = HashMap<String, MutableSet<String>>()
    private val watchers = HashMap<String, MutableSet<StreamWatcher>>()

    @JvmStatic
    fun watchStreams(roomName: String, watcher: StreamWatcher) {
        val now = synchronized(this) {
            watchers.getOrPut(roomName) { LinkedHashSet() }.add(watcher)
            HashSet(publishers[roomName] ?: emptySet<String>())
        }
        watcher.onStreams(roomName, now)
    }

    @JvmStatic
    fun unwatchStreams(roomName: String, watcher: StreamWatcher) {
        synchronized(this) { watchers[roomName]?.remove(watcher) }
    }

    private fun setPublishing(roomName: String, uid: Long, publishing: Boolean) {
        val (now, told) = synchronized(this) {
            val room = publishers.getOrPut(roomName) { LinkedHashSet() }
            val changed = if (publishing) room.add(uid.toString()) else room.remove(uid.toString())
            if (!changed) return
            HashSet(room) to ArrayList(watchers[roomName] ?: emptySet<StreamWatcher>())
        }
        told.forEach { it.onStreams(roomName, now) }
    }

    override fun register(backend: ServiceBackend) {
    }
}
