package tv.athena.live.api.wath

/** Whether a stream on a mic position is live. */
enum class LiveStatus {
    LIVING,
    END
}
