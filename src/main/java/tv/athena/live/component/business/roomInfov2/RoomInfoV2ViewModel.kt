/*
 * Keeps the live room info for the current business room id up to date and passes each update to
 * registered listeners. When the observed room id changes, it first replays the info cached in
 * RoomInfoRepository, then requests fresh info and starts a refresh loop on a worker thread.
 * Server broadcasts, a return to the foreground and network changes also trigger updates. Every
 * path goes through handleLiveRoomInfoV2, which drops data older than the last accepted timestamp,
 * caches it by bzSid and notifies listeners. onCreate must run first to set up the subscriptions,
 * handler and sid observer, and destroy removes them again.
 */
package tv.athena.live.component.business.roomInfov2

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.GetLiveRoomInfoReqV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.LiveRoomInfoV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.UpdateLiveRoomInfoBroadcastV2
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.SlyDispatcher
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.roominfov2.RoomInfoV2Api.RoomInfoV2Listener
import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager

import tv.athena.live.utils.Logger2
import tv.athena.live.utils.RoomInfoRepository
import tv.athena.live.utils.ServiceUtils
import tv.athena.live.utils.WorkThreadHandler
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.broadcast.BroadcastMessage

class RoomInfoV2ViewModel : ThunderEventListener(), IComponentViewModel {


    private var component: RoomInfoV2Component? = null

    /**
     * Worker-thread handler. It is null before onCreate and after destroy, so every post made
     * through it does nothing at those times.
     */
    private var handlerWrapper: WorkThreadHandler? = null
    //最后一次请求的timestamp
    private var lastTimeStamp = -1L
    /**
     * Wall-clock milliseconds of the last accepted update or the last failed request; refreshTask
     * measures its interval from here. The starting value of -1 makes the first check always due.
     */
    private var lastRequestTime = -1L
    /**
     * In milliseconds. With refreshTask ticking every 1000 ms, a new pull happens about 5 to 6
     * seconds after the last update.
     */
    private val updateInterval : Long = 5000

    companion object {
        private const val MODULE = "RoomInfoV2ViewModel"
    }


    /**
     * The handler is quit first so the refresh loop cannot post requests after teardown. Clearing
     * RoomInfoRepository's shared cache also drops cached info for any other user of it.
     */
    fun destroy() {
        Logger2.i(MODULE, "destroy")
        handlerWrapper?.quit()
        handlerWrapper = null
        SlyDispatcher.unsubscribe(this)
        ThunderHandleManager.eventDispatcher.removeListener(this)
        RoomInfoRepository.clearCache()
        component?.componentManager?.sidManager?.removeBzSidObserver(streamRoomIdObserver)
    }

    fun onCreate(component: RoomInfoV2Component) {
        Logger2.i(MODULE, "onCreate ($component))")
        SlyDispatcher.subscribe(this)
        ThunderHandleManager.eventDispatcher.addListener(this)
        this.component = component

        handlerWrapper = WorkThreadHandler("RoomInfoV2-HandlerThreadWrapper")

        // A forever observer is not tied to any lifecycle, so destroy must remove
        // streamRoomIdObserver or it stays registered.
        this.component?.componentManager?.sidManager?.observeBzSidForever(streamRoomIdObserver)
    }

    private val streamRoomIdObserver = Observer<String> {
        onStreamRoomIdChanged(it)
    }

    /**
     * 先使用缓存的房间信息，再重新请求
     */
    private fun onStreamRoomIdChanged(streamRoomId: String?) {
        streamRoomId?.let { it ->
            Logger2.i(MODULE, "observerStreamRoomId $it ")
            // An empty id means there is no room, so pending handler callbacks are cleared and no
            // refresh is posted.
            if (TextUtils.isEmpty(it)) {
                handlerWrapper?.removeCallbacks()
            } else {
                //立即使用内存缓存
                val roomInfoV2 = RoomInfoRepository.roomInfoCache[it]
                Logger2.i(MODULE, "observerStreamRoomId [mCacheTimeStamp :" + RoomInfoRepository.lastTimestamp + "] ")
                // Cached info still goes through the timestamp check, using the repository's
                // stored timestamp. A cache miss gives null, which is only logged.
                handleLiveRoomInfoV2(roomInfoV2, RoomInfoRepository.lastTimestamp)
                //然后，通过网络获取最新的房间信息
                requestRoomInfo(it)
                //更新房间信息
                handlerWrapper?.postDelayed(refreshTask, updateInterval)
            }
        }

    }

    private fun handleLiveRoomInfoV2(roomInfoV2: LiveRoomInfoV2?, timeStamp: Long) {
        if (roomInfoV2 == null) {
            Logger2.i(MODULE, "handleLiveRoomInfoV2 roomInfoV2 = null")
            return
        } else {
            Logger2.i(MODULE, "handleLiveRoomInfoV2  [lastTimeStamp = $lastTimeStamp] [timeStamp : ${timeStamp}]")
            // Equal timestamps are accepted. For example, with lastTimeStamp 1000, data stamped
            // 900 is dropped and data stamped 1000 is applied again.
            if (lastTimeStamp > timeStamp) return
            lastTimeStamp = timeStamp
            // An accepted update counts as a fresh pull, so refreshTask waits a full interval
            // before requesting again.
            lastRequestTime = System.currentTimeMillis()
        }

        Logger2.i(MODULE, "handleLiveRoomInfoV2 $roomInfoV2")
        // The info is cached only when it carries a bzSid, but listeners are notified either way.
        roomInfoV2.channelInfo?.bzSid?.let {
            //缓存起来
            RoomInfoRepository.roomInfoCache[it] = roomInfoV2
        }
        notifyListeners(roomInfoV2)
    }

    private fun notifyListeners(roomInfoV2: LiveRoomInfoV2) {
        // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
        // during its callback. Callbacks run on whichever thread delivered the data.
        listeners.forEach {
            it.onRoomInfoV2Change(roomInfoV2)
        }
    }



    /**
     * 拉取房间信息
     */
    fun requestRoomInfo(bzSid: String) {
        val req = GetLiveRoomInfoReqV2()
        val mode = component?.componentManager?.bzMode
        val enable = component?.componentManager?.sidManager?.enabled
        // In PURESDK mode with no registered sid, nothing is sent and lastRequestTime stays the
        // same, so refreshTask tries again on each tick.
        if (mode == LiveRoomBzMode.PURESDK && enable != true) {
            Logger2.i(MODULE, "getLiveRoomInfoRespV2 当前 puresdk 模式，但是并没有注册中台sid无法获取")
            return
        }
        req.bzSid = bzSid
        Logger2.i(MODULE, "getLiveRoomInfoRespV2 req: $req")

        RoomInfoRepository.getLiveRoomInfo(req, object : ServiceUtils.RetryCallback<GetLiveRoomInfoRespV2>() {
            override fun get() = GetLiveRoomInfoRespV2()
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.i(MODULE, "getLiveRoomInfoRespV2 onMessageFail($errorCode)")
                // Recording the failure time makes the refresh loop wait a full interval instead
                // of retrying every second.
                lastRequestTime = System.currentTimeMillis()
            }

            override fun onMessageSuccess(response: ResponseMessage<GetLiveRoomInfoRespV2>) {
                Logger2.i(MODULE, "getLiveRoomInfoRespV2 onMessageSuccess ${response.message.code}")
                // A nonzero code is ignored and leaves lastRequestTime unchanged, so the next tick
                // retries.
                if (response.message.code == 0) {
                    val timeStamp = response.message.timestamp
                    val roomInfoV2 = response.message.liveRoomInfo
                    val currentStreamSid = component?.componentManager?.sidManager?.sid
                    val responseStreamSid =
                            roomInfoV2?.channelInfo?.sid
                    Logger2.i(MODULE, "getLiveRoomInfoRespV2.result [currentBzSid:$currentStreamSid ] ; [resultBzSid:$responseStreamSid]")
                    // If the current sid no longer matches the response's channel sid, for example
                    // after a room switch, the late response is dropped so it cannot overwrite
                    // newer state.
                    if (currentStreamSid != responseStreamSid) return
                    handleLiveRoomInfoV2(roomInfoV2, timeStamp)
                }

            }

        })
    }

    /**
     * 拉取房间信息，结果通过 callback 返回
     */
    fun requestRoomInfoWithCallback(bzSid: String, callback: IDataCallback<LiveRoomInfoV2>) {
        // Unlike requestRoomInfo, this does not touch lastTimeStamp, the cache or the listeners;
        // the result goes only to the given callback. A refusal in PURESDK mode is reported with
        // code -1.
        val req = GetLiveRoomInfoReqV2()
        val mode = component?.componentManager?.bzMode
        val enable = component?.componentManager?.sidManager?.enabled
        if (mode == LiveRoomBzMode.PURESDK && enable != true) {
            Logger2.i(MODULE, "getLiveRoomInfoRespV2 当前 puresdk 模式，但是并没有注册中台sid无法获取")
            callback.onDataNotAvailable(-1, "getLiveRoomInfoRespV2 当前 puresdk 模式，但是并没有注册中台sid无法获取")
            return
        }
        req.bzSid = bzSid
        Logger2.i(MODULE, "getLiveRoomInfoRespV2 req: $req")

        RoomInfoRepository.getLiveRoomInfo(req, RoomInfoDataCallback(callback))
    }

    /**
     * Reads only the in-memory cache for the current bzSid and makes no request. It returns null
     * when there is no bzSid or nothing is cached.
     */
    fun getCachedRoomInfo():LiveRoomInfoV2? {
        component?.componentManager?.sidManager?.bzSid?.let {
            return RoomInfoRepository.roomInfoCache[it]
        }
        return null
    }


    /**
     * SlyDispatcher delivers broadcasts here only while this object is subscribed, that is between
     * onCreate and destroy.
     */
    @MessageBinding
    fun onBroadcastGroupEvent(broadcastMessage: BroadcastMessage?) {
        broadcastMessage?.let { event ->
            when (event.serviceName) {
                "lpfLiveRoomTemplateV2" -> {
                    when (event.funcName) {
                        "updateLiveRoomInfoBroadcastV2" -> {
                            // Only this service and function pair is parsed; all other broadcasts
                            // fall through the when blocks and are ignored.
                            val broadcast = UpdateLiveRoomInfoBroadcastV2.parseFrom(event.data)
                            val currentStreamSid = component?.componentManager?.sidManager?.sid
                            val broadcastStreamRoomId = broadcast.liveRoomInfo?.channelInfo?.sid
                            Logger2.i(MODULE, "onBroadcast " +
                                    "RoomInfoV2Event[currentStreamSid:$currentStreamSid ] ; [broadcastStreamRoomId:$broadcastStreamRoomId]")
                            // This applies the same sid check as the request path, so broadcasts
                            // for another channel are dropped before the timestamp check.
                            if (currentStreamSid != broadcastStreamRoomId) return
                            handleLiveRoomInfoV2(broadcast.liveRoomInfo, broadcast.timestamp)
                        }
                    }
                }
            }
        }
    }


    //每秒检查一次，距上次拉取超过 updateInterval 时重新拉取房间信息
    private val refreshTask: Runnable = object : Runnable {
        override fun run() {
            // The task reposts itself before any other check, so the loop keeps ticking even while
            // there is no bzSid. It stops only when the handler is quit or cleared.
            handlerWrapper?.postDelayed(this, 1000)
            component?.componentManager?.sidManager?.bzSid?.let {
                if (System.currentTimeMillis() - lastRequestTime >= updateInterval) {
                    // A null handler means destroy has already run, so no request is made.
                    if (handlerWrapper != null) {
                        Logger2.i(MODULE, "time2UpdateRoomInfo, bzSid=$it")
                        requestRoomInfo(it)
                    }
                }
            }
        }
    }

    @MessageBinding
    fun appStatus(applicationStatus: ApplicationStatus) {
        Logger2.i(MODULE, "appStatus [status : ${applicationStatus.status}]")
        when (applicationStatus.status) {
            // Coming back to the foreground fetches right away instead of waiting for the
            // interval. All other statuses are ignored.
            ApplicationStatus.Status.ONFOREGROUND -> {
                //从后台切换到前台，重新拉取房间信息
                component?.componentManager?.sidManager?.bzSid?.let { streamId ->
                    Logger2.i(MODULE, "appOnForeground getLiveRoomInfoRespV2")
                    ThunderHandleManager.joined
                    requestRoomInfo(streamId)
                }
            }
            else -> {
            }
        }
    }


    private val listeners = CopyOnWriteArrayList<RoomInfoV2Listener>()

    fun addRoomInfoListener(listener : RoomInfoV2Listener) {
        // Duplicate listeners are skipped, so each listener is notified once per update.
        if (!listeners.contains(listener)) {
            Logger2.i(MODULE, "addStreamInfoListener : $listener")
            listeners.add(listener)
        }
    }
    fun removeRoomInfoListener(listener : RoomInfoV2Listener){
        if(listeners.contains(listener)){
            Logger2.i(MODULE,"removeRoomInfoV2Listener : $listener")
            listeners.remove(listener)
        }
    }

    override fun onNetworkTypeChanged(type: Int) {
        super.onNetworkTypeChanged(type)
        // Type 1 returns without fetching; every other network type triggers an immediate fetch
        // for the current bzSid.
        if (type == 1) {
            return
        }
        component?.componentManager?.sidManager?.bzSid?.let { streamId ->
            Logger2.i(MODULE, "appOnForeground getLiveRoomInfoRespV2")
            requestRoomInfo(streamId)
        }
    }


    /**
     * This is a nested class rather than an inner one, so it holds no reference to the view model.
     * It maps the outcomes as follows: code 0 with info goes to onDataLoaded; code 0 without info
     * gives onDataNotAvailable with 0; a nonzero code is passed through; a transport failure
     * passes on its resultCode.
     */
    class RoomInfoDataCallback(private val callback: IDataCallback<LiveRoomInfoV2>?) : ServiceUtils.RetryCallback<GetLiveRoomInfoRespV2>() {

        override fun get() = GetLiveRoomInfoRespV2()

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            Logger2.i(MODULE, "getLiveRoomInfoRespV2 onMessageFail($errorCode)")
            callback?.onDataNotAvailable(errorCode.resultCode, "onMessageFail: $ex")
        }

        override fun onMessageSuccess(response: ResponseMessage<GetLiveRoomInfoRespV2>) {
            Logger2.i(MODULE, "getLiveRoomInfoRespV2 onMessageSuccess " +
                    "${response.message.code}")

            if (response.message.code == 0) {
                val resp = response.message.liveRoomInfo
                if (resp != null) {
                    callback?.onDataLoaded(resp)
                } else {
                    callback?.onDataNotAvailable(response.message.code, "liveRoomInfo is null")
                }

            } else {
                callback?.onDataNotAvailable(response.message.code, "Result code != 0")
            }
        }
    }
}
