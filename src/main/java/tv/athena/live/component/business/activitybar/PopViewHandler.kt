package tv.athena.live.component.business.activitybar

import tv.athena.live.api.activitybar.bean.ActivityBarConfig
import tv.athena.live.api.activitybar.bean.EntryData

/** The screen's view that shows the activity window and its pop-up pages, handed to the activity bar by the screen. */
interface PopViewHandler {
    fun setActivityId(id: String)

    fun canShow(): Boolean

    fun showActivity(config: ActivityBarConfig, url: String, entryData: EntryData)

    fun showPopView(url: String, title: String)

    fun closePopView()

    fun loadJavascript(url: String)
}
