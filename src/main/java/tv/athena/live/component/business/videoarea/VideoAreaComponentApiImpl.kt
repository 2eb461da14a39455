/*
 * Each VideoAreaComponentApi call looks up the component's VideoAreaViewModel and passes its
 * arguments on unchanged.
 */
package tv.athena.live.component.business.videoarea

import android.view.ViewGroup
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.base.arch.IComponentApi

/** The video area component's API, handed on to its view model. */
class VideoAreaComponentApiImpl(private val component: VideoAreaComponent) : VideoAreaComponentApi {

    /**
     * Read from the component on each call. While the component has no view model, every call here
     * does nothing.
     */
    private val viewModel: VideoAreaViewModel?
        get() = component.componentViewModel as VideoAreaViewModel?

    override fun getApiKey(): Class<out IComponentApi> = VideoAreaComponentApi::class.java

    override fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        viewModel?.addVideo(sid, remoteUid, viewContainer)
    }

    override fun switchVideoContainer(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        viewModel?.switchVideoContainer(sid, remoteUid, viewContainer)
    }

    override fun removeVideo(sid: String, remoteUid: String) {
        viewModel?.removeVideo(sid, remoteUid)
    }
}
