package tv.athena.live.api.activitybar.bean

/** The activity server's last answer for the room: whether a window is present, its page and activities. */
class EntryData {
    var showUrl: String? = null
    var activityInfos: String? = null
    var ifPresent: Boolean = false
}
