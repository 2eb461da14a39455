/*
 * Runs a broadcast by driving the media engine handle directly, with no live server request.
 * BroadcastViewModel2 chooses it for PURESDK rooms. setComponent must run first, because it
 * fetches the engine from the component's manager; until then every rtcEngine?. call does nothing.
 * startLive and takeMic(true) start the live timer, whose listener pushes elapsed seconds and a
 * formatted string into two observable holders. stopLive, takeMic(false) and onDestroy stop that
 * timer.
 */
package tv.athena.live.component.business.broadcasting

import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.base.manager.ComponentManager
import tv.athena.live.basesdk.thunderblotwrapper.ThunderBlotHandle
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.component.business.broadcasting.accessibility.time.ITimerApi
import tv.athena.live.component.business.broadcasting.accessibility.time.ObserTimeListener
import tv.athena.live.component.business.broadcasting.accessibility.time.TimerApiImpl
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ThreadSafeMutableLiveData

class BroadcastLiveImpl : ThunderEventListener(), IBroadcast {
    private var rtcEngine: ThunderBlotHandle? = null
    private var liveRoomManager: ComponentManager? = null
    private var component: BroadcastComponent? = null
    private var startCallback: IDataCallback<Int>? = null
    /**
     * Elapsed live seconds, updated from the timer listener registered in startLiveTimer.
     */
    private val liveTime: ThreadSafeMutableLiveData<Long> = ThreadSafeMutableLiveData()
    /**
     * Text form of the elapsed time, supplied ready-made by the timer.
     */
    private val liveTimeStr: ThreadSafeMutableLiveData<String> = ThreadSafeMutableLiveData()
    private val timerApi: ITimerApi = TimerApiImpl()
    /**
     * Last value passed to takeMic; onDestroy resets it to false.
     */
    private var micEnabled: Boolean = false
    private companion object {

    }

    override fun onDestroy() {
        Logger2.info("BroadcastViewModel", "onDestroy")
        // Detaches this listener from the engine before stopping the timer.
        rtcEngine?.removeListener(this)
        timerApi.stopTimer()
        micEnabled = false
    }

    override fun setComponent(component: BroadcastComponent) {
        this.component = component
        liveRoomManager = this.component!!.getLiveRoomManager()
        rtcEngine = liveRoomManager?.getThunderBlotHandle()
    }

    override fun uploadCoverUrl(imagePath: String, callback: IDataCallback<String>?) {
        // Cover upload is never done in this mode, so the callback is always told it failed with
        // code -1.
        callback?.onDataNotAvailable(-1, "sdk uploadCoverUrl fail")
    }

    /**
     * The callback is kept in startCallback. Publishing runs before the audio source type is set,
     * and the timer starts last.
     */
    override fun startLive(title: String, coverUrl: String, extend: String?, liveBzType: Int, audioSourceType: Int, callBack: IDataCallback<Int>?) {
        startCallback = callBack
        startPublishStream()
        rtcEngine?.setAudioSourceType(audioSourceType)
        startLiveTimer()
    }

    /**
     * Stops the timer and preview before leaving the room. No live server takes part in this
     * mode, so the live has ended once the room is left, and callback is told so.
     */
    override fun stopLive(extend: String?, callback: IDataCallback<LpfMedia.EndLiveResp>?) {
        timerApi.stopTimer()
        stopPreview()
        rtcEngine?.leaveRoom()
        callback?.onDataLoaded(LpfMedia.EndLiveResp())
    }

    /**
     * Stops sending local video before stopping the camera preview.
     */
    private fun stopPreview() {
        Logger2.info("BroadcastViewModel", "stopPreview()")
        rtcEngine?.stopLocalVideoStream(true)
        rtcEngine?.stopVideoPreview()
    }

    /**
     * Every call starts the timer and registers a new listener object.
     */
    private fun startLiveTimer() {
        timerApi.startTimer()
        timerApi.addObserTimeListener(object : ObserTimeListener {
            override fun changeLiveTime(second: Long) {
                liveTime.setValue(second!!)
            }

            override fun changeLiveTimeStr(timeStr: String) {
                liveTimeStr.setValue(timeStr!!)
            }
        })
    }

    /**
     * true un-mutes local video and audio, publishes and restarts the timer. false stops the timer
     * and mutes both streams but stays in the room.
     */
    override fun takeMic(isEnable: Boolean) {
        Logger2.info("BroadcastViewModel", "takeMic ($isEnable) ")
        if (isEnable) {
            micEnabled = isEnable
            rtcEngine?.stopLocalVideoStream(false)
            rtcEngine?.stopLocalAudioStream(false)
            startPublishStream()
            startLiveTimer()
        } else {
            micEnabled = isEnable
            timerApi.stopTimer()
            rtcEngine?.stopLocalVideoStream(true)
            rtcEngine?.stopLocalAudioStream(true)
        }

    }

    override fun changeLiveRoomType(params: LiveRoomTypeParams, callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>) {
        TODO("not implemented")
    }

    override fun changeLiveMediaType(mediaType: Int, callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>) {
        TODO("not implemented")
    }

    override fun bindLiveInfo(liveParams: StartLiveParams) {
    }

    override fun checkLivePermission(liveBzType: Int, callBack: IDataCallback<LpfMedia.CheckLivePermissionResp>) {

    }

    override fun unBindLiveInfo(extend: String?, callBack: IDataCallback<Int>?) {
    }

    override fun prePublishStream(uid: Long, liveBzType: Int, bzSid: String?, callBack: IDataCallback<Int>?) {
    }

    override fun startPublishStream() {
    }

    override fun startLive(startLiveParams: StartLiveParams) {
    }

    override fun stopPublishStream() {
    }
}
