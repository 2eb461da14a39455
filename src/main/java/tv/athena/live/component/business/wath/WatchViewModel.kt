/*
 * Connects a watch component's room-info feed to Thunder video playback. onComponentCreate wires
 * the view model to the component's managers and registers it as a room-info listener. Each
 * room-info change then fans out to three dispatchers (room info, mic positions, audience line
 * streams), whose listeners the observe methods install after requesting fresh room info.
 * bindThunderPlayerView posts a new player view into a container and points the Thunder remote
 * canvas at the stream uid parsed from the first stream URL. destroy removes the registrations,
 * clears the tracked containers and resets the dispatchers.
 */
package tv.athena.live.component.business.wath

import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.video.ThunderPlayerView
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.roominfov2.RoomInfoV2Api
import tv.athena.live.api.wath.AudienceLineStreamInfoListener
import tv.athena.live.api.wath.MicInfoListener
import tv.athena.live.api.wath.RoomInfoV2Listener
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.CommonViewModel
import tv.athena.live.basesdk.liveroom.LivePlatformSdk
import tv.athena.live.basesdk.thunderblotwrapper.ThunderBlotHandle
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.utils.Logger2
import java.lang.ref.WeakReference

class WatchViewModel : RoomInfoV2Api.RoomInfoV2Listener, IComponentViewModel {
    /**
     * Last sid seen by bzSidObserver, kept so that a change from non-empty to empty can be
     * detected.
     */
    private var bzSid: String? = null
    private var component: WatchComponent? = null
    private var manager: CommonViewModel? = null
    private var thunderManager: ThunderBlotHandle? = null
    private var roomInfoApi: RoomInfoV2Api? = null
    private var micInfoManager: MicPositionHandler? = null
    /**
     * The listener that bindThunderPlayerView registered on the Thunder handle; destroy
     * unregisters it.
     */
    private var thunderListener: ThunderEventListener? = null

    /**
     * An entry is appended on every bind and dropped only in destroy, which posts a clear for each
     * container still reachable.
     */
    internal val viewGroups = arrayListOf<WeakReference<ViewGroup>>()

    private var roomInfoManager = RoomInfoDispatcher()
    private var audienceManager = AudienceLineStreamManager()

    companion object {
        private const val TAG = "WatchViewModel"
    }

    /**
     * Must run before the other calls: until then every manager field is null, and the safe calls
     * elsewhere silently do nothing.
     */
    fun setComponent(component: WatchComponent) {
        this.component = component
        manager = component.getManger().getCommonViewModel()
        thunderManager = this.component?.getBaseManager()?.componentManager?.getThunderBlotHandle()
        roomInfoApi = component.getBaseManager().getApi(RoomInfoV2Api::class.java)
        roomInfoApi?.addRoomInfoV2Listener(this)
        micInfoManager = MicPositionHandler(component)
        Logger2.info(TAG, "setComponent init all params")
    }

    fun onComponentCreate(component: WatchComponent) {
        Logger2.info(TAG, "onCreate($component)")
        setComponent(component = component)
        // The observer is registered forever, so it stays attached until destroy removes it.
        manager?.observeBzSidForever(bzSidObserver)
    }

    fun release() {

    }


    fun setThunderPlayerView(viewGroup: ViewGroup, lineStreamInfo: LineStreamInfo) {
        Logger2.info(TAG, "setThunderPlayerView $lineStreamInfo , $viewGroup")
        this.bindThunderPlayerView(viewGroup, lineStreamInfo, null)
    }

    /**
     * The player view is attached on a later pass of the container's queue, while the canvas setup
     * below runs right away on the calling thread.
     */
    fun bindThunderPlayerView(viewGroup: ViewGroup, lineStreamInfo: LineStreamInfo, thunderEventListener: ThunderEventListener?) {
        Logger2.info(TAG, "setThunderPlayerView $lineStreamInfo , $viewGroup, $thunderEventListener")
        val context = LivePlatformSdk.getInstance().getContext()
        val thunderPlayerView = ThunderPlayerView(context)

        viewGroup.post(AddPlayerViewRunnable(viewGroup, this, thunderPlayerView))

        // Only serviceProvider 0 is bound through Thunder; any other provider still gets an empty
        // player view added.
        if (lineStreamInfo.serviceProvider == 0) {
            // The uid is the first path segment. For example, a URL with path /12345/x gives
            // streamUid 12345. An empty URL list or an empty path throws here.
            val thunderUri = Uri.parse(lineStreamInfo.streamUrls[0])
            val auth = thunderUri.authority
            val streamUid = thunderUri.pathSegments.first()
            Logger2.info(TAG, "setThunderPlayerView $auth , $streamUid")
            val thunderVideoCanvas = ThunderVideoCanvas(thunderPlayerView, 2, streamUid)
            // The check compares references. A different listener, including null, unregisters the
            // previous one; the same listener is kept and passed to addListener again.
            if (thunderListener !== thunderEventListener) {
                thunderListener?.let { thunderManager?.removeListener(it) }
            }
            thunderListener = thunderEventListener
            thunderListener?.let {
                Logger2.info(TAG, "setThunderPlayerView setAbsThunderListener $it")
                thunderManager?.addListener(it)
            }
            thunderManager?.stopRemoteAudioStream(streamUid, false)
            thunderManager?.stopRemoteVideoStream(streamUid, false)

            thunderManager?.setRemoteVideoCanvas(thunderVideoCanvas)
            thunderManager?.setRemoteCanvasScaleMode(streamUid, 2)

        } else {
            Logger2.warn(TAG, "setThunderPlayerView this lineStreamInfo is not thunderbolt but use thunderbolt play $lineStreamInfo")
        }
    }

    /**
     * Every dispatcher receives the same object, in order: room-info listeners, then mic
     * positions, then audience streams.
     */
    override fun onRoomInfoV2Change(roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2) {
        Logger2.info(TAG, "onRoomInfoV2Change")

        roomInfoManager.dispatchRoomInfo(roomInfoV2)

        micInfoManager?.handleRoomInfoV2(roomInfoV2)

        audienceManager.updateRoomInfo(roomInfoV2)
    }

    /**
     * Any response arrives through onRoomInfoV2Change; while the sid is null nothing is fetched,
     * but the listener is still set.
     */
    fun observeRoomInfo(invoker: (RoomInfoV2Listener.() -> Unit)?) {
        fetchLiveRoomInfo()
        roomInfoManager.setListenerBuilder(invoker)
    }

    fun observeMicInfo(invoker: (MicInfoListener.() -> Unit)?) {
        fetchLiveRoomInfo()
        micInfoManager?.setMicInfoListener(invoker)
    }

    fun observeAudienceLineStream(invoker: (AudienceLineStreamInfoListener.() -> Unit)?) {
        fetchLiveRoomInfo()
        audienceManager.setListener(invoker)
    }

    fun getAudienceLineStreams() = audienceManager.getLineStreams()

    fun getInterconnectStreams() = micInfoManager?.getCacheStreamInfos()


    /**
     * Uses the common view model's bzSid as the room id. It does nothing when that sid is null or
     * no component is set.
     */
    private fun fetchLiveRoomInfo() {
        manager?.getBzSid()?.let { streamRoomId ->
            Logger2.info(TAG, "getLiveRoomInfoV2() streamRoomId = $streamRoomId")
            component?.getBaseManager()?.getApi(RoomInfoV2Api::class.java)?.getLiveRoomInfoRespV2(streamRoomId)
        }
    }

    fun getInterconnectStreamInfo(micId: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo? {
        return micInfoManager?.getCacheStreamInfos()?.get(micId)
    }

    /**
     * The return inside forEach exits isUserLive at the first entry whose user uid matches. Its
     * result is whether liveStatus equals 1, so a match with status 0 gives false without checking
     * later entries. Entries with no user are skipped, and finding no match gives false.
     */
    fun isUserLive(uid: Long): Boolean {
        val streamInfos = micInfoManager?.getCacheStreamInfos()
        streamInfos?.entries?.forEach { entry ->
            entry.value?.user?.let {
                if (uid == it.uid) {
                    return entry.value?.liveStatus == 1
                }
            }
        }

        return false
    }

    /**
     * Calls the no-argument overload and returns null before setComponent.
     */
    fun getLiveRoomInfo() = component?.getBaseManager()?.getApi(RoomInfoV2Api::class.java)?.getLiveRoomInfoRespV2()

    /**
     * 请求直播间信息
     */
    fun requestLiveRoomInfo(bzSid: Long, callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>) {
        // The sid is sent as its decimal string. With no component set, nothing is requested and
        // the callback is never called.
        val api = component?.getBaseManager()?.getApi(RoomInfoV2Api::class.java)
        api?.getLiveRoomInfoRespV2(bzSid.toString(), callback)
    }

    /**
     * The clears are posted, so the views are removed later, after the list below has already been
     * emptied. thunderListener is unregistered but keeps its reference.
     */
    fun destroy() {
        Logger2.info(TAG, "destroy")
        viewGroups.forEach { weakRef ->
            weakRef.get()?.let { group -> group.post(ClearViewsRunnable(group)) }
        }
        manager?.removeBzSidObserver(bzSidObserver)
        roomInfoApi?.removeRoomInfoV2Listener(this)
        viewGroups.clear()
        micInfoManager?.reset()
        roomInfoManager.reset()
        audienceManager.reset()
        thunderListener?.let { thunderManager?.removeListener(it) }
    }

    /**
     * A single stored instance is needed so that destroy can remove the same observer it added.
     */
    private val bzSidObserver = object : Observer<String> {
        override fun onChanged(value: String?) {
            onBzSidChanged(value)
        }

        private fun onBzSidChanged(value: String?) {
            // The mic cache is cleared only when a non-empty sid becomes null or empty. For
            // example, "abc" followed by "" clears it, but null followed by "" does not. The new
            // value is always stored.
            if (!TextUtils.isEmpty(bzSid) && TextUtils.isEmpty(value)) {
                Logger2.info(TAG, "observerBzSid null, last=$bzSid,  than clear micInfos")
                micInfoManager?.clearCache()
            }
            bzSid = value
        }
    }
}
