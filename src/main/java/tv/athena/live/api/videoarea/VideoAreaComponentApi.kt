package tv.athena.live.api.videoarea

import android.view.ViewGroup
import tv.athena.live.base.arch.IComponentApi

/** The video area component's API: plays a remote user's video in a container, moves it, stops it. */
interface VideoAreaComponentApi : IComponentApi {
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup)

    fun switchVideoContainer(sid: String, remoteUid: String, viewContainer: ViewGroup)

    fun removeVideo(sid: String, remoteUid: String)
}
