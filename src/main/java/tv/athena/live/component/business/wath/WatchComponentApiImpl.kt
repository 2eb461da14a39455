/*
 * Implements WatchComponentApi by fetching the component's view model on every call, casting it to
 * WatchViewModel and delegating to it. Nothing is cached here, so each call reaches whichever view
 * model the component holds at that moment. With no view model, the setters and the request call
 * do nothing and the getters return null, except getLiveStatusByUid.
 */
package tv.athena.live.component.business.wath

import android.view.ViewGroup
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.wath.AudienceLineStreamInfoListener
import tv.athena.live.api.wath.MicInfoListener
import tv.athena.live.api.wath.RoomInfoV2Listener
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.utils.Logger2
import java.util.HashMap

/**
 * [WatchComponentApi] implementation that forwards calls to the component's [WatchViewModel].
 */
class WatchComponentApiImpl(private val mComponent: WatchComponent) : WatchComponentApi {

    private val tag = "WatchApiImpl"

    init {
        Logger2.info(tag, "init WatchApiImpl")
    }

    /**
     * Returns the interface class rather than this implementation's class.
     */
    override fun getApiKey(): Class<out IComponentApi> {
        return WatchComponentApi::class.java
    }

    override fun setThunderPlayerView(viewGroup: ViewGroup, lineStreamInfo: LineStreamInfo) {
        // The cast to a nullable type lets a missing view model pass through as null, while a view
        // model of another type fails with ClassCastException.
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        viewModel?.setThunderPlayerView(viewGroup, lineStreamInfo)
    }

    /**
     * Unlike the overload above, this routes to bindThunderPlayerView and passes the optional
     * Thunder event listener along.
     */
    override fun setThunderPlayerView(
        viewGroup: ViewGroup,
        lineStreamInfo: LineStreamInfo,
        thunderEventListener: ThunderEventListener?
    ) {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        viewModel?.bindThunderPlayerView(viewGroup, lineStreamInfo, thunderEventListener)
    }

    /**
     * The caller's lambda, including null, is forwarded to the view model as is.
     */
    override fun setRoomInfoListener(listenerBuilder: ((RoomInfoV2Listener) -> Unit)?) {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        viewModel?.observeRoomInfo(listenerBuilder)
    }

    override fun setMicInfoListener(micInfoListener: ((MicInfoListener) -> Unit)?) {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        viewModel?.observeMicInfo(micInfoListener)
    }


    override fun setLineStreamInfoListener(listener: ((AudienceLineStreamInfoListener) -> Unit)?) {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        viewModel?.observeAudienceLineStream(listener)
    }

    override fun getCdnLineStreamInfo(): List<LineStreamInfo>? {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        return viewModel?.getAudienceLineStreams()

    }

    override fun getMicInfos(): HashMap<Int, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo>? {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        return viewModel?.getInterconnectStreams()
    }

    override fun getMicInfo(position: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo? {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        return viewModel?.getInterconnectStreamInfo(position)

    }

    /**
     * The !! gives no null fallback: it throws NullPointerException when there is no view model or
     * isUserLive yields null.
     */
    override fun getLiveStatusByUid(uid: Long): Boolean {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        return viewModel?.isUserLive(uid)!!
    }

    /**
     * The result is delivered through callback rather than returned; with no view model the call
     * is dropped and callback is never invoked.
     */
    override fun getLiveRoomInfoByUid(uid: Long, callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>) {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        viewModel?.requestLiveRoomInfo(uid, callback)
    }

    override fun getLiveRoomInfo(): LpfLiveroomtemplateV2.LiveRoomInfoV2? {
        val viewModel = mComponent.getViewModel() as WatchViewModel?
        return viewModel?.getLiveRoomInfo()
    }
}
