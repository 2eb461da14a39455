package tv.athena.live.api.activitybar.bean

/** Which activity the bar is shown for. */
class ActivityBarConfig(val id: String)
