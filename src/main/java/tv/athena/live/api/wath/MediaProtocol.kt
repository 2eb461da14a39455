package tv.athena.live.api.wath

/** How a stream is played. */
enum class MediaProtocol {
    THUNDER_BOLOT,
    CDN
}
