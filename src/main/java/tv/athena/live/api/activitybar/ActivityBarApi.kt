package tv.athena.live.api.activitybar

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import tv.athena.live.api.activitybar.bean.ActivityBarConfig
import tv.athena.live.api.activitybar.bean.BroadcastData
import tv.athena.live.api.activitybar.bean.EntryData
import tv.athena.live.base.arch.IComponentApi

/**
 * The activity bar component's API: shows the room's activity window when the activity server says
 * one is present, its pop-up pages, and the activity data the servers push to the room.
 */
interface ActivityBarApi : IComponentApi {
    fun show(config: ActivityBarConfig)

    fun getEntryData(): EntryData?

    fun showPopView(url: String, title: String)

    fun closePopView()

    fun observeBroadcastData(owner: LifecycleOwner, owserver: Observer<BroadcastData>)

    fun removeObserver(observer: Observer<BroadcastData>)

    fun loadJavascript(url: String)
}
