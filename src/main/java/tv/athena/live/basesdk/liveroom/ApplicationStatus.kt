package tv.athena.live.basesdk.liveroom

/** The app went to the background or came to the foreground. */
class ApplicationStatus(val status: Status) {
    enum class Status {
        ONBACKGROUND,
        ONFOREGROUND
    }
}
