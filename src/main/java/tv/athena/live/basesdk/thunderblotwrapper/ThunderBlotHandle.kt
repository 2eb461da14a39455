/*
 * Wraps one ThunderEngine, supplied from outside through setEngine, and forwards each
 * IThunderBlotApi and IThunderBlotInnerApi call to it, usually logging the engine's return code
 * through Logger2. When no engine is set, Int-returning calls fall back to Int.MIN_VALUE from
 * reportEngineMissing, Boolean calls return false, and calls returning a nullable object return
 * null. Unit calls then do nothing. Three fields hold room state. joinRequested is raised by
 * joinRoom and cleared by leaveRoom, and it blocks the setters that must run before a join. inRoom
 * and roomName are set only when a join returns 0. Some calls also start or report LivePlayTimer
 * timings, or notify BlotManager about video preview, depending on the engine's result code.
 */
package tv.athena.live.basesdk.thunderblotwrapper

import com.thunder.livesdk.LiveTranscoding
import com.thunder.livesdk.ThunderAudioFilePlayer
import com.thunder.livesdk.ThunderEngine
import com.thunder.livesdk.ThunderMultiVideoViewParam
import com.thunder.livesdk.ThunderRtcConstant
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.thunder.livesdk.video.IVideoCaptureObserver
import com.thunder.livesdk.video.IVideoDecodeObserver
import com.yy.mediaframework.gpuimage.custom.IGPUProcess
import com.yy.mediaframework.gpuimage.custom.OrangeFilterWrapper
import com.yy.mediaframework.VideoPublish

import tv.athena.live.utils.LivePlayTimer
import tv.athena.live.utils.Logger2

/**
 * Every forwarded call reads the engine field at call time rather than keeping a copy, so a later
 * setEngine(null) sends all calls down the missing-engine path from then on.
 */
class ThunderBlotHandle : IThunderBlotApi, IThunderBlotInnerApi {

    companion object{
        /**
         * Log tag shared by every Logger2 line in this class.
         */
        private const val TAG = "ThunderHandle"
    }

    /**
     * Null until setEngine is called, and setEngine can replace or clear it again at any time.
     */
    private var engine: ThunderEngine? = null

    //join 房间后，不能调用的方法集合，防止异常调用，进而导出混乱
    private var joinRequested = false

    //判断上麦是否成功
    private var inRoom = false
    /**
     * Written only by joinRoom when the engine returns 0, and reset to null by leaveRoom.
     */
    private var roomName: String? = null

    //这里发现引擎没创建的话 上报 兜底
    private fun reportEngineMissing(): Int {
        // Logs and returns Int.MIN_VALUE (-2147483648), the same value joinRoom and leaveRoom
        // start from. warnIfJoined's callers also return this value when they reject a call after
        // a join, so the number alone does not tell a missing engine from a blocked call.
        Logger2.info(TAG, toString().toString() + " you should init mYYLiveRtcEngine")
        return Int.MIN_VALUE
    }

    //这里判断是不是在create join 之后调用，如果是，进行提示
    private fun warnIfJoined(): Boolean {
        // This only logs and never blocks anything itself. setRoomConfig, setMediaMode and
        // setUse64bitUid read the returned flag and then return the Int.MIN_VALUE sentinel without
        // reaching the engine.
        if (this.joinRequested) {
            Logger2.warn(
                TAG,
                "you should use this method before joinRoom (你需要进入调用joinRoom 前调用该方法)"
            )
        }

        return joinRequested
    }

    /**
     * True only between a joinRoom that returned 0 and the next leaveRoom. A failed join leaves
     * this false even though joinRequested is then true.
     */
    fun isInRoom(): Boolean {
        return inRoom
    }

    fun getRoomName(): String? {
        return roomName
    }

    /**
     * Swaps the engine without touching joinRequested, inRoom or roomName, so room state recorded
     * with an earlier engine stays as it was.
     */
    fun setEngine(engine: ThunderEngine?) {
        Logger2.info(TAG,"ThunderHandle : $this")
        this.engine = engine
    }

    /**
     * Listeners are registered on BlotManager.getInstance() rather than kept in this handle, so
     * adding or removing them does not depend on whether an engine is set.
     */
    fun addListener(listener: ThunderEventListener) {
        BlotManager.getInstance().addListener(listener)
    }

    fun removeListener(listener: ThunderEventListener) {
        BlotManager.getInstance().removeListener(listener)
    }

    fun clearListeners() {
        BlotManager.getInstance().clearListeners()
    }

    @Deprecated("该方法通过 请使用setMediaMode和setRoomMode接口 联合实现")
    override fun setRoomConfig(profile: Int, channelProfile: Int): Int {
       // Once a join has been requested, this returns Int.MIN_VALUE without calling the engine.
       // Otherwise the engine's code is returned, or the same sentinel if no engine is set.
       return if (this.warnIfJoined()) {
            reportEngineMissing()
        } else {
           engine?.setRoomConfig(profile, channelProfile) ?: reportEngineMissing()
        }
    }

    override fun setMediaMode(mode: Int): Int {
        if (warnIfJoined()) {
            return reportEngineMissing()
        }

        // The result starts at the sentinel through a real reportEngineMissing call, so the
        // missing-engine line is logged even when an engine is present. The engine's code then
        // overwrites the result.
        var result = reportEngineMissing()
        engine?.let { 
            Logger2.info(TAG,"setMediaMode($mode)")
            result = it.setMediaMode(mode)
        }
        Logger2.info(TAG,"setMediaMode return $result")
        return result
    }

    /**
     * Not gated by warnIfJoined, and it returns nothing, so a missing engine goes unnoticed and
     * there is no code to check.
     */
    override fun setRoomMode(mode: Int) {
        engine?.let { 
            Logger2.info(TAG,"setRoomMode ($mode)")
            it.setRoomMode(mode)
        }
    }

    /**
     * Unlike setMediaMode and setUse64bitUid, this is not checked against joinRequested, so it
     * still reaches the engine after a join.
     */
    override fun setArea(area: Int): Int {
        if (this.engine != null) {
            return this.engine!!.setArea(area)
        }
        return reportEngineMissing()
    }

    override fun setUse64bitUid(is64bitUid: Boolean): Int {
        // Gated like setMediaMode: after joinRoom and before leaveRoom, the 64-bit uid choice is
        // never passed to the engine.
        if (this.warnIfJoined()) {
            return reportEngineMissing()
        }

        if (this.engine != null) {
            return this.engine!!.setUse64bitUid(is64bitUid)
        }

        return reportEngineMissing()
    }

    /**
     * Has no return value and does nothing when no engine is set, so the caller gets no sign that
     * the scene id was dropped.
     */
    override fun setSceneId(sceneId: Long) {
        if (this.engine != null) {
            this.engine!!.setSceneId(sceneId)
        }
    }

    override fun joinRoom(token: ByteArray, roomName: String, uid: String): Int {
        // -2147483648 equals Int.MIN_VALUE. It stays the result only when the engine is null.
        var result = -2147483648
        if (this.engine != null) {
            // Raised before the engine call, so even a join that fails blocks the pre-join setters
            // until leaveRoom clears the flag.
            this.joinRequested = true
            result = this.engine!!.joinRoom(token, roomName, uid)
            // BLot上麦耗时
            if (result != 0) {
                // Only a non-zero code reaches reportJoinRoom here, as a string with a 0L
                // duration. For example, a result of -3 is reported as "-3". A 0 result is not
                // reported from this method.
                LivePlayTimer.reportJoinRoom(result.toString(), 0L)
            }

            if (result == 0) {
                // A 0 result is the only case that marks the handle as in the room and records the
                // room name.
                this.inRoom = true
                this.roomName = roomName
            }
        } else {
            reportEngineMissing()
        }
        return result
    }


    override fun leaveRoom(): Int {
        var result = -2147483648
        if (this.engine != null) {
            // Room state is cleared before the engine call, so it is reset even if the engine's
            // leaveRoom returns an error code.
            this.joinRequested = false
            this.inRoom = false
            this.roomName = null
            // The ?: fallback applies only if the engine field became null between the check above
            // and this read.
            result = engine?.leaveRoom() ?: -2147483648
        } else {
            // With no engine, the room flags are left unchanged and the sentinel is returned.
            result = reportEngineMissing()
        }

        return result
    }

    override fun updateToken(token: ByteArray): Int {
        // Not gated by joinRequested and changes no room state. It just forwards the new token.
        return engine?.updateToken(token) ?: reportEngineMissing()
    }

    override fun setAudioVolumeIndication(interval: Int, moreThanThd: Int, lessThanThd: Int, smooth: Int): Int {
        return engine?.let {
            // The four values are forwarded unchanged and no range check is done here. The
            // engine's code is logged and returned.
            val value = it.setAudioVolumeIndication(interval, moreThanThd, lessThanThd, smooth)
            Logger2.info(TAG,"setAudioVolumeIndication value = " + value)
            value
        }?: reportEngineMissing()
    }

    override fun enableCaptureVolumeIndication(interval: Int, moreThanThd: Int, lessThanThd: Int, smooth: Int): Int {
        return engine?.let {
            // Same pass-through pattern as setAudioVolumeIndication, but for the engine's
            // capture-side indication call.
            val value = it.enableCaptureVolumeIndication(interval, moreThanThd, lessThanThd, smooth)
            Logger2.info(TAG,"enableCaptureVolumeIndication value = " + value)
            value
        }?: reportEngineMissing()
    }

    override fun enableAudioVolumeIndication(interval: Int, moreThanThd: Int, lessThanThd: Int, smooth: Int): Int {
        return engine?.let {
            val value = it.setAudioVolumeIndication(interval, moreThanThd, lessThanThd, smooth)
            Logger2.info(TAG,"enableAudioVolumeIndication value = " + value)
            value
        } ?: reportEngineMissing()
    }

    override fun enableAudioEngine(): Int {
        return engine?.let {
            // Returns the engine's code, or Int.MIN_VALUE when no engine is set. The same holds
            // for disableAudioEngine below.
            val value = it.enableAudioEngine()
            Logger2.info(TAG,"enableAudioEngine value = " + value)
            value
        }?: reportEngineMissing()
    }

    override fun disableAudioEngine(): Int {
        return engine?.let {
            val value = it.disableAudioEngine()
            Logger2.info(TAG,"disableAudioEngine value = " + value)
            value
        }?: reportEngineMissing()
    }

    override fun setAudioConfig(profile: Int, commutMode: Int, scenarioMode: Int): Int {
        return engine?.let {
            val value = it.setAudioConfig(profile, commutMode, scenarioMode)
            // All three config values go to the engine as given. The log line records them
            // together with the resulting code.
            Logger2.info(TAG,"setAudioConfig(" + profile + ", " + commutMode + ", " + scenarioMode + ") ; value = " + value)
            value
        }?: reportEngineMissing()
    }

    override fun stopLocalAudioStream(stop: Boolean): Int {
        return engine?.let {
            val result = it.stopLocalAudioStream(stop)
            Logger2.info(TAG,"stopLocalAudioStream(" + stop + ") ; value = " + result)
            // Timing matters only when the local audio stream is being started (stop == false). A
            // 0 result starts LivePlayTimer audio timing at the current wall-clock millis. Any
            // other code goes to reportAudioStart as a string with 0L. Stopping the stream never
            // touches LivePlayTimer.
            if (!stop) {
                if (result == 0) {
                    LivePlayTimer.startAudioTiming(System.currentTimeMillis())
                } else {
                    LivePlayTimer.reportAudioStart(result.toString(), 0L)
                }
            }
            result
        }?: reportEngineMissing()
    }

    override fun stopAllRemoteAudioStreams(stop: Boolean): Int {
        return engine?.let {
            val result = it.stopAllRemoteAudioStreams(stop)
            // Applies to every remote audio stream at once. stopRemoteAudioStream below targets a
            // single uid.
            Logger2.info(TAG,"stopAllRemoteAudioStreams(" + stop + ") ; value = " + result)
            result
        }?: reportEngineMissing()
    }

    override fun stopRemoteAudioStream(uid: String, stop: Boolean): Int {
        return engine?.let {
            val result = it.stopRemoteAudioStream(uid, stop)
            Logger2.info(TAG,"stopRemoteAudioStream (" + uid + ", " + stop + ") ; value = " + result)
            result
        } ?: reportEngineMissing()
    }

    override fun setAudioSourceType(mode: Int) {
        // Silent when no engine is set: no log line and no return code.
        engine?.setAudioSourceType(mode)
    }

    override fun createAudioFilePlayer(): ThunderAudioFilePlayer? {
        // With no engine this returns null and logs nothing, so callers must handle a null player.
        return engine?.let {
            Logger2.info(TAG,"createAudioFilePlayer")
            it.createAudioFilePlayer()
        }
    }

    override fun destroyAudioFilePlayer(audioFilePlayer: ThunderAudioFilePlayer) {
        // With no engine the player is not passed anywhere, and the call returns without any log
        // line.
        engine?.let {
            Logger2.info(TAG,"destroyAudioFilePlayer")
            it.destroyAudioFilePlayer(audioFilePlayer)
        }
    }

    override fun enableAudioDataIndication(enablePlay: Boolean) {
        engine?.let {
            Logger2.info(TAG,"enableAudioDataIndication( $enablePlay)")
            it.enableAudioDataIndication(enablePlay)
        }
    }

    override fun enableRenderPcmDataCallBack(enable: Boolean, sampleRate: Int, channel: Int) {
        engine?.let {
          // The engine's return value is only logged, since this method returns Unit.
          val value =   it.enableRenderPcmDataCallBack(enable, sampleRate, channel)
            Logger2.info(TAG,"enableRenderPcmDataCallBack value = $value ; $enable, $sampleRate, $channel")
        }
    }

    override fun setParameters(options: String): Int {
        return engine?.let {
            // The options string is forwarded as is and is not parsed or checked here.
            val value = it.setParameters(options)
            Logger2.info(TAG,"setParameters value = $value ; $options")
            value
        }?: reportEngineMissing()
    }

    override fun enableAudioPlaySpectrum(enable: Boolean) {
        engine?.let {
            it.enableAudioPlaySpectrum(enable)
            Logger2.info(TAG, "enableAudioPlaySpectrum enable = " + enable + " ")
        }
    }

    override fun sendUserAppMsgData(msgData: ByteArray): Int {
        return engine?.let {
            val value = it.sendUserAppMsgData(msgData)
            Logger2.info(TAG,"sendUserAppMsgData value = $value ; $msgData")
            value
        }?: reportEngineMissing()
    }

    override fun setEnableReverb(enabled: Boolean): Int {
        return engine?.let {
            // Reverb, equalizer, compressor and limiter each have an enable call and a parameter
            // call below. Each forwards its argument unchanged, logs the code, and falls back to
            // Int.MIN_VALUE when no engine is set.
            val value = it.setEnableReverb(enabled)
            Logger2.info(TAG,"setEnableReverb value = $value ; $enabled")
            value
        }?: reportEngineMissing()
    }

    override fun setReverbExParameter(param: ThunderRtcConstant.ReverbExParameter): Int {
        return engine?.let { 
            val value = it.setReverbExParameter(param)
            Logger2.info(TAG,"setReverbExParameter value = $value ; $param")
            value
        }?: reportEngineMissing()
    }

    override fun setEnableEqualizer(enabled: Boolean): Int {
        return engine?.let { 
            val value = it.setEnableEqualizer(enabled)
            Logger2.info(TAG,"setEnableEqualizer value = $value ; $enabled")
            value
        }?: reportEngineMissing()
    }

    override fun setEqGains(gains: IntArray): Int {
        return engine?.let {
            // The gains array is passed as it is. Its length and values are not checked here.
            val value = it.setEqGains(gains)
            Logger2.info(TAG,"setEqGains value = $value ; $gains")
            value
        } ?: reportEngineMissing()
    }

    override fun setEnableCompressor(enabled: Boolean): Int {
        return engine?.let {
            val value = it.setEnableCompressor(enabled)
            Logger2.info(TAG, "setEnableCompressor value = $value ; $enabled")
            value
        } ?: reportEngineMissing()
    }

    override fun setCompressorParam(param: ThunderRtcConstant.CompressorParam): Int {
        return engine?.let {
            val value = it.setCompressorParam(param)
            Logger2.info(TAG, "setEnableCompressor value = $value ; $param")
            value
        } ?: reportEngineMissing()
    }

    override fun setEnableLimiter(enabled: Boolean): Int {
        return engine?.let {
            val value = it.setEnableLimiter(enabled)
            Logger2.info(TAG, "setEnableLimiter value = $value ; $enabled")
            value
        } ?: reportEngineMissing()
    }

    override fun setLimiterParam(param: ThunderRtcConstant.LimterParam): Int {
        return engine?.let {
            val value = it.setLimiterParam(param)
            Logger2.info(TAG, "setLimiterParam value = $value ; $param")
            value
        } ?: reportEngineMissing()
    }

    override fun enableCapturePcmDataCallBack(enable: Boolean, sampleRate: Int, channel: Int) {
        engine?.let {
            // The engine's return value is not read, so the caller cannot tell whether capture PCM
            // callbacks were enabled.
            it.enableCapturePcmDataCallBack(enable,sampleRate,channel)
            Logger2.info(TAG, "enableCapturePcmDataCallBack enable = $enable ; $sampleRate ; $channel")
        }
    }

    override fun setExternalAudioProcessor(eap: Long) {
        engine?.let {
            // The eap value is passed through as a raw Long and is not interpreted here.
            it.setExternalAudioProcessor(eap)
            Logger2.info(TAG,"setExternalAudioProcessor eap = $eap ")
        }
    }

    override fun startAudioSaver(fileName: String, saverMode: Int, fileMode: Int): Boolean {
        // A Boolean result cannot carry the Int sentinel, so a missing engine shows up only as
        // false, with no log line.
        return engine?.let { 
            Logger2.info(TAG,"startAudioSaver fileName = $fileName,saverMode = $saverMode,fileMode= $fileMode")
            it.startAudioSaver(fileName,saverMode,fileMode)
        }?: false
    }

    override fun stopAudioSaver(): Boolean {
        return engine?.let {
            Logger2.info(TAG,"stopAudioSaver ")
            // Also returns false without logging when no engine is set, the same as
            // startAudioSaver.
            it.stopAudioSaver()
        } ?: false
    }

    override fun enableVideoEngine(): Int {
        return engine?.let { 
            // Both enableVideoEngine and disableVideoEngine return the engine's code, or
            // Int.MIN_VALUE when no engine is set.
            val value = it.enableVideoEngine()
            Logger2.info(TAG,"enableVideoEngine value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun disableVideoEngine(): Int {
        return engine?.let { 
            val value = it.disableVideoEngine()
            Logger2.info(TAG,"disableVideoEnginee value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun setLocalVideoCanvas(localThunderVideoCanvas: ThunderVideoCanvas): Int {
        return engine?.let { 
            val value = it.setLocalVideoCanvas(localThunderVideoCanvas)
            Logger2.info(TAG,"setLocalVideoCanvas($localThunderVideoCanvas) value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun setRemoteVideoCanvas(remoteView: ThunderVideoCanvas): Int {
        return engine?.let { 
            val value = it.setRemoteVideoCanvas(remoteView)
            Logger2.info(TAG,"setRemoteVideoCanvas ($remoteView) ; value = $value")
            // A non-zero code goes to reportThunderPlay, keyed by toMessageWhat(remoteView.mUid),
            // with the code as a string and 0L. A 0 code starts play timing for that uid at the
            // current millis. Both branches read mUid from the canvas.
            if (value != 0){
                LivePlayTimer.reportThunderPlay(LivePlayTimer.toMessageWhat(remoteView.mUid).toString(),value.toString(),0L)
            } else {
                LivePlayTimer.startThunderPlay(remoteView.mUid,System.currentTimeMillis())
            }
            value
        }?: reportEngineMissing()
    }

    override fun setRemoteCanvasScaleMode(uid: String, mode: Int): Int {
        return engine?.let { 
            val value = it.setRemoteCanvasScaleMode(uid, mode)
            Logger2.info(TAG,"setRemoteCanvasScaleMode ($uid, $mode) ; value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun startVideoPreview(): Int {
        return engine?.let {
            val value = it.startVideoPreview()
            // BlotManager is notified only when the engine returned 0. A failed start or a missing
            // engine sends no notification.
            if (value == 0){
                BlotManager.getInstance().onStartVideoPreview()
            }
            value
        } ?: reportEngineMissing()
    }

    override fun stopVideoPreview(): Int {
        // The stop notification goes to BlotManager before the engine call and regardless of it,
        // even when no engine is set. This differs from startVideoPreview, which notifies only
        // after a 0 result.
        BlotManager.getInstance().onStopVideoPreview()
        return engine?.let { 
            val value = it.stopVideoPreview()
            Logger2.info(TAG,"stopVideoPreview value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun enableLocalVideoCapture(enable: Boolean): Int {
        return engine?.let {
            val value = it.enableLocalVideoCapture(enable)
            // Only the argument is logged, not the returned code.
            Logger2.info(TAG,"enableLocalVideoCapture ($enable)")
            value
        } ?: reportEngineMissing()
    }

    override fun stopLocalVideoStream(stop: Boolean): Int {
        return this.engine?.let {
            val result = it.stopLocalVideoStream(stop)
            Logger2.info(TAG, "stopLocalVideoStream ($stop) ; value = $result")
            // Mirrors stopLocalAudioStream. Starting the video stream (stop == false) either
            // starts video timing on a 0 result or reports the non-zero code with 0L. Stopping the
            // stream does neither.
            if (!stop){
                if (result == 0){
                    LivePlayTimer.startVideoTiming(System.currentTimeMillis())
                } else {
                    LivePlayTimer.reportVideoStart(result.toString(),0L)
                }
            }
            result
        } ?: reportEngineMissing()
    }

    override fun stopRemoteVideoStream(uid: String, stop: Boolean): Int {
        return this.engine?.let {
            val result = it.stopRemoteVideoStream(uid, stop)
            Logger2.info(TAG, "stopRemoteVideoStream ($uid, $stop) ; value = $result")
            result
        } ?: reportEngineMissing()    }

    override fun stopAllRemoteVideoStreams(stop: Boolean): Int {
        return this.engine?.let {
            val result = it.stopAllRemoteVideoStreams(stop)
            Logger2.info(TAG,"stopAllRemoteVideoStreams($stop) ; value = $result")
            result
        } ?: reportEngineMissing()
    }

    override fun addSubscribe(roomId: String, uid: String): Int {
        return engine?.let { 
            // The room id and uid are forwarded as is. The handle keeps no list of subscriptions,
            // so repeated or unknown pairs are left to the engine, and the same goes for
            // removeSubscribe.
            val value = it.addSubscribe(roomId, uid)
            Logger2.info(TAG,"addSubscrible($roomId, $uid) ; value = $value")
            value
        } ?: reportEngineMissing()
    }

    override fun removeSubscribe(roomId: String, uid: String): Int {
        return engine?.let {
            val result = it.removeSubscribe(roomId, uid)
            Logger2.info(TAG,"removeSubscribe($roomId, $uid) ; value = $result")
            result
        } ?: reportEngineMissing()
    }

    override fun setLocalVideoMirrorMode(mode: Int): Int {
        return engine?.let {
            val result = it.setLocalVideoMirrorMode(mode)
            Logger2.info(TAG, "setLocalVideoMirrorMode ($mode) ; value = $result")
            result
        } ?: reportEngineMissing()
    }

    override fun switchFrontCamera(bFront: Boolean): Int {
        return engine?.let {
            val result = it.switchFrontCamera(bFront)
            Logger2.info(TAG,"switchFrontCamera($bFront) ; value = $result")
            result
        } ?: reportEngineMissing()
    }

    override fun setRemotePlayType(remotePlayType: Int) {
        engine?.let {
            Logger2.info(TAG,"setRemotePlayType ($remotePlayType)")
            // Unit call that does nothing without an engine. The same holds for
            // setMultiVideoViewLayout below.
            it.setRemotePlayType(remotePlayType)
        }
    }

    override fun setMultiVideoViewLayout(params: ThunderMultiVideoViewParam) {
        engine?.let {
            Logger2.info(TAG,"setMultiVideoViewLayout ($params)")
            it.setMultiVideoViewLayout(params)
        }
    }

    override fun registerOptionalVideoCaptureTextureObserver(observer: IGPUProcess?): Int {
        return engine?.let {
            // Takes a nullable observer and passes it to the same engine method that
            // registerVideoCaptureTextureObserver uses with a non-null one.
            val value = it.registerVideoCaptureTextureObserver(observer)
            Logger2.info(TAG,"registerVideoCaptureTextureObserver ($observer) ; value = $value")
            value
        } ?: reportEngineMissing()
    }

    override fun registerOptionalVideoCaptureFrameObserver(observer: IVideoCaptureObserver?): Int {
        return this.engine?.let {
            // Nullable counterpart of registerVideoCaptureFrameObserver. A null observer is passed
            // to the engine unchanged.
            val result = it.registerVideoCaptureFrameObserver(observer)
            Logger2.info(TAG,"registerVideoCaptureFrameObserver ($observer) ; value = $result")
            result
        } ?: reportEngineMissing()
    }

    override fun setLocalCanvasScaleMode(mode: Int): Int {
        return engine?.let {
            val value = it.setLocalCanvasScaleMode(mode)
            Logger2.info(TAG,"setLocalCanvasScaleMode( $mode) ; value = $value")
            value
        } ?: reportEngineMissing()
    }

    override fun setMicVolume(volume: Int): Int? {
        // Declared Int? by the interface, yet every path here returns a non-null Int: the engine's
        // code or Int.MIN_VALUE.
        return engine?.let {
            val value =it.setMicVolume(volume)
            Logger2.info(TAG, "setMicVolume( $volume) ; value = $value")
            value
        } ?: reportEngineMissing()
    }

    override fun setVideoEncoderConfig(yyVideoConfig: ThunderVideoEncoderConfiguration): Int? {
        return engine?.let {
            // The configuration object is passed through unchanged. Its log line relies on the
            // object's toString.
            val value = it.setVideoEncoderConfig(yyVideoConfig)
            Logger2.info(TAG,"setVideoEncoderConfig( $yyVideoConfig) ; value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun setVoiceChanger(mode: Int): Int? {
        return engine?.let {
            // The engine's return value is not read. 0 is returned whenever an engine is present,
            // so any other result here means the engine was missing.
            it.setVoiceChanger(mode)
            Logger2.info(TAG,"setVoiceChanger( $mode) ; value = 0")
            0
        } ?: reportEngineMissing()
    }

    override fun addPublishOriginStreamUrl(url: String): Int? {
        return engine?.let {
            // The URL is forwarded unchanged, and the handle keeps no record of which URLs were
            // added. The same holds for removePublishOriginStreamUrl.
            val value = it.addPublishOriginStreamUrl(url)
            Logger2.info(TAG,"addPublishOriginStreamUrl( $url) ; value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun removePublishOriginStreamUrl(url: String): Int? {
        return engine?.let {
            val value = it.removePublishOriginStreamUrl(url)
            Logger2.info(TAG,"removePublishOriginStreamUrl( $url) ; value = $value")
            value
        }?: reportEngineMissing()
    }


    override fun addPublishTranscodingStreamUrl(taskId: String, url: String): Int? {
        return engine?.let {
            // The same taskId string is passed through to the engine's add, set and remove
            // transcoding calls. The handle keeps no record of tasks, so duplicate or unknown ids
            // are left to the engine.
            val value = it.addPublishTranscodingStreamUrl(taskId, url)
            Logger2.info(TAG,"addPublishTranscodingStreamUrl($taskId, $url) ; value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun removeLiveTranscodingTask(taskId: String): Int? {
        return engine?.let {
            val value = it.removeLiveTranscodingTask(taskId)
            Logger2.info(TAG,"removeLiveTranscodingTask( $taskId) ; value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun setLiveTranscodingTask(taskId: String, transcoding: LiveTranscoding): Int? {
        return engine?.let {
            val value = it.setLiveTranscodingTask(taskId, transcoding)
            Logger2.info(TAG,"setLiveTranscodingTask( $taskId, $transcoding) ; value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun registerVideoCaptureTextureObserver(observer: IGPUProcess): Int {
        return engine?.let {
            // Non-null version of registerOptionalVideoCaptureTextureObserver. Both reach the same
            // engine method.
            val value = it.registerVideoCaptureTextureObserver(observer)
            Logger2.info(TAG,"registerVideoCaptureTextureObserver( $observer) ; value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun registerVideoCaptureFrameObserver(observer: IVideoCaptureObserver): Int {
        return engine?.let {
            val value = it.registerVideoCaptureFrameObserver(observer)
            Logger2.info(TAG,"registerVideoCaptureFrameObserver( $observer) ; value = $value")
            value
        }?: reportEngineMissing()
    }

    override fun registerVideoDecodeFrameObserver(uid: String?, observer: IVideoDecodeObserver?): Int {
        return engine?.let {
            // Both the uid and the observer may be null, and both are forwarded unchanged.
            val value = it.registerVideoDecodeFrameObserver(uid, observer)
            Logger2.info(TAG,"registerVideoDecodeFrameObserver($uid $observer) ; value = $value")
            value
        }?: reportEngineMissing()
    }

    /**
     * This does not use the engine. The publisher (VideoPublish) holds a beauty filter only while
     * its camera live session lives.
     */
    override fun getBeautyFilter(): OrangeFilterWrapper? {
        // Read fresh from the VideoPublish singleton on each call, and nothing in this handle
        // stores the result.
        return VideoPublish.getInstance().orangeFilterWrapperObject
    }
}
