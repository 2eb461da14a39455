/*
 * Declares the operations a Thunder SDK wrapper must offer, grouped into audio, video and control
 * regions, with every argument passed as plain values or Thunder SDK types. Most calls return
 * Int?, so callers have to handle a null result as well as an integer status. A few return a
 * non-null Int, a Boolean or nothing, and those cases give no null to check. The control region
 * marks setRoomConfig as deprecated; the annotation's own text points to setMediaMode plus
 * setRoomMode in its place.
 */
package tv.athena.live.basesdk.thunderblotwrapper

import com.thunder.livesdk.LiveTranscoding
import com.thunder.livesdk.ThunderAudioFilePlayer
import com.thunder.livesdk.ThunderMultiVideoViewParam
import com.thunder.livesdk.ThunderRtcConstant
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.thunder.livesdk.video.IVideoCaptureObserver
import com.thunder.livesdk.video.IVideoDecodeObserver
import com.yy.mediaframework.gpuimage.custom.IGPUProcess
import com.yy.mediaframework.gpuimage.custom.OrangeFilterWrapper

/**
 * Thunder API 的封装接口
 */
interface IThunderBlotApi {

    // region thunder audio api
    fun enableLocalVideoCapture(enable: Boolean): Int?

    fun enableAudioEngine(): Int?

    fun disableAudioEngine(): Int?

    fun setMicVolume(volume: Int): Int?

    fun stopLocalAudioStream(stop: Boolean): Int?

    fun startAudioSaver(fileName: String, saverMode: Int, fileMode: Int): Boolean

    /**
     * Ends the recording begun by startAudioSaver; both report success as a plain Boolean rather
     * than the nullable Int used elsewhere.
     */
    fun stopAudioSaver(): Boolean

    /**
     * Acts on one remote user picked by its String uid, while stopAllRemoteAudioStreams below
     * takes only the flag and covers every remote user.
     */
    fun stopRemoteAudioStream(uid: String, stop: Boolean): Int?

    fun stopAllRemoteAudioStreams(stop: Boolean): Int?

    fun getBeautyFilter(): OrangeFilterWrapper?

    fun setExternalAudioProcessor(eap: Long)

    /**
     * 回调采集的音频PCM数据
     * @param enable  是否回调
     * @param sampleRate 采样率
     * @param channel  声道数
     */
    fun enableCapturePcmDataCallBack(enable: Boolean, sampleRate: Int, channel: Int)

    /**
     * 回调播放的音频PCM数据
     * @param enable  是否回调
     * @param sampleRate 采样率
     * @param channel  声道数
     */
    fun enableRenderPcmDataCallBack(enable: Boolean, sampleRate: Int, channel: Int)

    /**
     * The compressor's parameters and its on/off switch are separate calls, and the limiter
     * further down follows the same split.
     */
    fun setCompressorParam(param: ThunderRtcConstant.CompressorParam): Int?

    fun setEnableCompressor(enabled: Boolean): Int?

    fun setEnableEqualizer(enabled: Boolean): Int?

    fun setEqGains(gains: IntArray): Int?

    fun setEnableReverb(enabled: Boolean): Int?

    fun setReverbExParameter(param: ThunderRtcConstant.ReverbExParameter): Int?

    fun enableAudioVolumeIndication(interval: Int, moreThanThd: Int, lessThanThd: Int, smooth: Int): Int?

    fun enableCaptureVolumeIndication(interval: Int, moreThanThd: Int, lessThanThd: Int, smooth: Int): Int?

    fun setVoiceChanger(mode: Int): Int?

    fun setLimiterParam(param: ThunderRtcConstant.LimterParam): Int?

    fun setEnableLimiter(enabled: Boolean): Int?

    fun setAudioConfig(profile: Int, commutMode: Int, scenarioMode: Int): Int?
    //endregion

    //region thunder video api
    fun enableVideoEngine(): Int?

    fun disableVideoEngine(): Int?

    fun switchFrontCamera(bFront: Boolean): Int?

    fun registerVideoCaptureFrameObserver(observer: IVideoCaptureObserver): Int

    /**
     * These optional variants accept a null observer and return Int?, unlike
     * registerVideoCaptureFrameObserver above, which needs a non-null observer and returns a plain
     * Int.
     */
    fun registerOptionalVideoCaptureFrameObserver(observer: IVideoCaptureObserver?): Int?
    fun registerOptionalVideoCaptureTextureObserver(observer: IGPUProcess?): Int?

    fun registerVideoDecodeFrameObserver(uid: String?, observer: IVideoDecodeObserver?): Int
    /**
     * Takes a non-null IGPUProcess and returns a non-null Int;
     * registerOptionalVideoCaptureTextureObserver above is the variant that accepts null.
     */
    fun registerVideoCaptureTextureObserver(observer: IGPUProcess): Int

    /**
     * The whole encoder setup arrives as one ThunderVideoEncoderConfiguration object rather than
     * as separate width, height or rate arguments.
     */
    fun setVideoEncoderConfig(yyVideoConfig: ThunderVideoEncoderConfiguration): Int?

    fun setRemoteCanvasScaleMode(uid: String, mode: Int): Int?

    fun setAudioVolumeIndication(interval: Int, moreThanThd: Int, lessThanThd: Int, smooth: Int): Int?

    fun setRemoteVideoCanvas(remoteView: ThunderVideoCanvas): Int?

    fun setMultiVideoViewLayout(params: ThunderMultiVideoViewParam)

    /**
     * Preview start and stop each return Int?, so their results need the same null handling as the
     * other engine calls.
     */
    fun stopVideoPreview(): Int?

    fun startVideoPreview(): Int?

    fun setLocalVideoMirrorMode(mode: Int): Int?

    fun setLocalVideoCanvas(localThunderVideoCanvas: ThunderVideoCanvas): Int?

    fun setLocalCanvasScaleMode(mode: Int): Int?

    fun stopLocalVideoStream(stop: Boolean): Int?

    fun setRemotePlayType(playType: Int)

    /**
     * Per-user video control by uid; stopAllRemoteVideoStreams below applies the same flag to
     * every remote user.
     */
    fun stopRemoteVideoStream(uid: String, stop: Boolean): Int?

    fun stopAllRemoteVideoStreams(stop: Boolean): Int?
    //endregion

    //region  thunder ctrl api
    @Deprecated("该方法通过 请使用setMediaMode和setRoomMode接口 联合实现")
    fun setRoomConfig(profile: Int, channelProfile: Int): Int?

    fun setRoomMode(mode: Int)

    /**
     * Of the two calls that replace setRoomConfig, only setMediaMode returns a result; setRoomMode
     * reports nothing back.
     */
    fun setMediaMode(mode: Int): Int?

    fun setSceneId(sceneId: Long)

    /**
     * Uids throughout this interface are Strings whatever this flag selects, so callers do not
     * switch types between 32-bit and 64-bit uids.
     */
    fun setUse64bitUid(is64bitUid: Boolean): Int?

    fun setParameters(options: String): Int?

    /**
     * 发送自定义消息
     */
    fun sendUserAppMsgData(msgData: ByteArray): Int?

    /**
     * 更新token
     */
    fun updateToken(token: ByteArray): Int?

    fun enableAudioDataIndication(enablePlay: Boolean)

    /**
     * Like enableAudioDataIndication above, this switch returns nothing, so the caller gets no
     * status back for it.
     */
    fun enableAudioPlaySpectrum(enable: Boolean)

    /**
     * The mode is a raw Int with no result returned.
     */
    fun setAudioSourceType(mode: Int)

    /**
     * The transcoding calls below share a taskId: setLiveTranscodingTask defines the task,
     * addPublishTranscodingStreamUrl attaches URLs to it, and removeLiveTranscodingTask drops it.
     * Origin stream URLs are added and removed without any taskId. createAudioFilePlayer may
     * return null, yet destroyAudioFilePlayer needs a non-null player, so a caller must check the
     * created player before destroying it.
     */
    fun setArea(area: Int): Int?

    fun setLiveTranscodingTask(taskId: String, transcoding: LiveTranscoding): Int?

    fun addPublishTranscodingStreamUrl(taskId: String, url: String): Int?

    fun removeLiveTranscodingTask(taskId: String): Int?

    fun removePublishOriginStreamUrl(url: String): Int?

    fun addPublishOriginStreamUrl(url: String): Int?

    fun addSubscribe(roomId: String, uid: String): Int?

    fun removeSubscribe(roomId: String, uid: String): Int?

    fun createAudioFilePlayer(): ThunderAudioFilePlayer?

    fun destroyAudioFilePlayer(audioFilePlayer: ThunderAudioFilePlayer)
    // end region

}
