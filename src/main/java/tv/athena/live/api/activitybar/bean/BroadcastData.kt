package tv.athena.live.api.activitybar.bean

/** Activity data pushed by the servers: the page it is for and its content. */
class BroadcastData {
    var url: String? = null
    var data: String? = null
}
