package tv.athena.live.base

/**
 * How a live room reaches its channel: NORMAL through the channel server then the media room,
 * PURESDK through the media room alone.
 */
enum class LiveRoomBzMode {
    NORMAL,
    PURESDK
}
