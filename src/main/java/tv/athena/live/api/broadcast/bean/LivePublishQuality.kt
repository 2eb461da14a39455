package tv.athena.live.api.broadcast.bean

/** How smoothly a room's stream is published, as the live servers judge it. */
data class LivePublishQuality(val streamRoomId: String, val uid: String, val level: CatTonLeval) {
    enum class CatTonLeval {
        NORMAL,
        WEAK,
        MEDIUM,
        HIGH,
        DUMP
    }
}
