/*
 * Implements the broadcast component API by forwarding live-session calls to the component's view
 * model broadcast, preview calls to its view, and media calls to the shared Thunder handle. It
 * also tracks publish quality. Local video stats that arrive as Thunder events are buffered,
 * reported to the heartbeat service, and turned into quality levels for one registered listener.
 * Quality pushes from the service broadcast channel are handled the same way. The first buffered
 * stat can also request a CDN push. setComponent must run before anything else, because it wires
 * the view, view model and audio player, and registers this object with the message dispatcher and
 * the Thunder handle. onDestroy removes both registrations.
 */
package tv.athena.live.component.business.broadcasting

import android.view.ViewGroup

import com.yy.liveplatform.proto.nano.LpfHeartbeat
import com.yy.liveplatform.proto.nano.LpfMedia
import com.thunder.livesdk.LiveTranscoding
import com.thunder.livesdk.ThunderAudioFilePlayer
import com.thunder.livesdk.ThunderEventHandler
import com.thunder.livesdk.ThunderMultiVideoViewParam
import com.thunder.livesdk.ThunderRtcConstant
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.thunder.livesdk.video.IVideoCaptureObserver
import com.thunder.livesdk.video.IVideoDecodeObserver
import com.yy.mediaframework.gpuimage.custom.IGPUProcess
import com.yy.mediaframework.gpuimage.custom.OrangeFilterWrapper

import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.SlyDispatcher
import tv.athena.klog.api.LogWrapper
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.IAudioFilePlayer
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.broadcast.ILivePublishQualityListener
import tv.athena.live.api.broadcast.bean.LivePublishQuality
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.basesdk.config.BaseDataConfig
import tv.athena.live.basesdk.thunderblotwrapper.IThunderBlotApi
import tv.athena.live.basesdk.thunderblotwrapper.ThunderBlotHandle
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.component.business.broadcasting.accessibility.audio.AudioFilePlayerImpl
import tv.athena.live.component.business.broadcasting.media.LiveMediaService
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.event.ServiceBroadcast

/**
 * Description : [IBroadcastComponentApi]的实现类
 */
class BroadcastComponentApiImpl(mThunderHandle: ThunderBlotHandle) : ThunderEventListener(),
    IBroadcastComponentApi, IThunderBlotApi {

    /**
     * Returns the interface class, which acts as the key this implementation is looked up by.
     */
    override fun getApiKey(): Class<out IBroadcastComponentApi> = IBroadcastComponentApi::class.java

    /**
     * Shared media handle. Every engine call and listener registration in this class goes through
     * it, so it must outlive this object.
     */
    private val thunderHandle: ThunderBlotHandle = mThunderHandle
    /**
     * Set only in setComponent. Until then, every live-session call that goes through it (start,
     * stop, bind, permission checks and similar) is silently skipped by the null-safe chain.
     */
    private var broadcastProvider: BroadcastViewModel2? = null
    /**
     * Preview view, also set in setComponent. Preview calls are no-ops while it is null.
     */
    private var previewController: BroadcastView? = null
    private val logTag = "BroadcastComponentApiImpl"

    /**
     * Owning component. The current room's bzSid is read through it each time quality or CDN logic
     * needs a stream room id.
     */
    private var component: BroadcastComponent? = null

    /**
     * Wires this object into the component. The view and view model are cast unchecked, so a
     * component returning other types throws ClassCastException here. Subscribing to the
     * dispatcher enables onLivePublishQualityResult, and adding the Thunder listener enables
     * onLocalVideoStats and onVideoSizeChanged. Each call builds a new audio file player.
     */
    fun setComponent(broadcastComponent: BroadcastComponent) {
        Logger2.info(logTag, "setComponent ($broadcastComponent)")
        component = broadcastComponent
        previewController = broadcastComponent.getComponentView() as BroadcastView
        broadcastProvider = broadcastComponent.getComponentViewModel() as BroadcastViewModel2
        audioFilePlayer = AudioFilePlayerImpl(thunderHandle)
        SlyDispatcher.subscribe(this)
        thunderHandle.addListener(this)
    }

    /**
     * Lifecycle entry point. It only logs and delegates to setComponent.
     */
    fun onComponentCreate(broadcastComponent: BroadcastComponent) {
        Logger2.info(logTag, "onCreate ($broadcastComponent)")
        setComponent(broadcastComponent)
    }

    /**
     * 需要关闭直播调用此方法
     *
     * @param callback [LpfMedia.EndLiveResp]
     */
    override fun stopLive(extend: String?, callback: IDataCallback<LpfMedia.EndLiveResp>?) {
        // Ends the live session with an extend payload. Unlike the callback-only overload, it does
        // not destroy the audio file player or clear the preview.
        broadcastProvider?.getBroadcast()?.stopLive(extend, callback)
    }

    /**
     * 需要关闭直播调用此方法
     *
     * @param callback [LpfMedia.EndLiveResp]
     */
    override fun stopLive(callback: IDataCallback<LpfMedia.EndLiveResp>?) {
        // The audio player is destroyed before the session stops, and the preview is cleared after
        // the stop request is sent. The callback fires later, from the broadcast's own flow.
        audioFilePlayer?.destroyAudioFilePlayer()
        broadcastProvider?.getBroadcast()?.stopLive(null, callback)
        previewController?.clearPreview()
    }

    /**
     * 需要关闭直播调用此方法
     */
    override fun stopLive() {
        // Resolves to the (extend, callback) overload with both arguments null, so the audio
        // player teardown and preview clearing in the other overload do not run here.
        stopLive(null, null)
    }

    /**
     * 绑定渲染View进行显示
     *
     * @param viewGroup 用于显示预览的容器
     */
    override fun startPreview(viewGroup: ViewGroup?) {
        previewController?.startPreview(viewGroup)
    }

    override fun prePublishStream(
        uid: Long,
        liveBzType: Int,
        bzSid: String?,
        callBack: IDataCallback<Int>?
    ) {
        broadcastProvider?.getBroadcast()?.prePublishStream(uid, liveBzType, bzSid, callBack)
    }

    override fun bindLiveInfo(liveParams: StartLiveParams) {
        broadcastProvider?.getBroadcast()?.bindLiveInfo(liveParams)
    }

    override fun unBindLiveInfo(extend: String?, callBack: IDataCallback<Int>?) {
        broadcastProvider?.getBroadcast()?.unBindLiveInfo(extend, callBack)
    }

    /**
     * audioSourceType is force-unwrapped, so callers must pass a non-null value. Otherwise a
     * NullPointerException is thrown before the broadcast is reached.
     */
    override fun startLive(title: String, coverUrl: String, extend: String?, liveBzType: Int, callBack: IDataCallback<Int>?, audioSourceType: Int?) {
        broadcastProvider?.getBroadcast()?.startLive(
            title,
            coverUrl,
            extend,
            liveBzType,
            audioSourceType!!,
            callBack
        )
    }

    override fun startLive(startLiveParams: StartLiveParams) {
        broadcastProvider?.getBroadcast()?.startLive(startLiveParams)
    }

    override fun uploadCoverUrl(imagePath: String, callback: IDataCallback<String>?) {
        broadcastProvider?.getBroadcast()?.uploadCoverUrl(imagePath, callback)
    }

    /**
     * Toggles the locally tracked camera side, which starts as front, and applies it.
     * switchFrontCamera further down bypasses this flag, so mixing the two can leave it out of
     * step with the real camera.
     */
    override fun switchCamera() {
        isFrontCamera = !isFrontCamera
        thunderHandle.switchFrontCamera(isFrontCamera)
    }

    /**
     * Adds or removes extra listeners on the same handle this object listens on. Events are shared
     * among all of them.
     */
    override fun registerAbsThunderEventListener(listener: ThunderEventListener) {
        thunderHandle.addListener(listener)
    }

    override fun unRegisterAbsThunderEventListener(listener: ThunderEventListener) {
        thunderHandle.removeListener(listener)
    }

    override fun unRegisterAllAbsThunderEventListener() {
        thunderHandle.clearListeners()
    }

    /**
     * Stops sending the local video stream first, then stops the camera preview. It does not touch
     * the preview container held by the view.
     */
    override fun stopPreview() {
        Logger2.info("BroadcastViewModel", "stopPreview()")
        thunderHandle.stopLocalVideoStream(true)
        thunderHandle.stopVideoPreview()
    }

    /**
     * true ：使预览始终位于另一个渲染视图之上
     * false: 恢复默认值，使预览位于另一个渲染的顶部视图
     */
    override fun setPreviewZOrderOnTop(onTop: Boolean) {
        previewController?.setPreviewOnTop(onTop)
    }

    /**
     * 切换本地预览容器
     */
    override fun switchLocalVideoContainer(viewGroup: ViewGroup?) {
        previewController?.switchLocalVideoContainer(viewGroup)
    }

    /**
     * 占用麦克风
     * true ： 允许发布数据
     * false: 禁止发布数据
     */
    override fun takeMic(isEnable: Boolean) {
        broadcastProvider?.getBroadcast()?.takeMic(isEnable)
    }

    /**
     * 允许麦克风音频引擎
     * true ： 允许发布音频数据
     * false: 禁止发布音频数据
     */
    override fun enableAudio(isEnable: Boolean) {
        // The engine call takes a stop flag, so the enable flag is inverted. For example,
        // enableAudio(false) passes true to stop the local audio stream.
        Logger2.info("BroadcastViewModel", "enableAudioEngine,isEnable:$isEnable")
        thunderHandle.stopLocalAudioStream(!isEnable)
    }

    /**
     * Created in setComponent and destroyed by the callback-only stopLive. It stays null before
     * setComponent runs.
     */
    private var audioFilePlayer: IAudioFilePlayer? = null

    /**
     * 返回 [IAudioFilePlayer] 操作出来的音频播放器
     */
    override fun getAudioFilePlayer(): IAudioFilePlayer? {
        return audioFilePlayer
    }

    /**
     * 检查直播权限
     */
    override fun checkLivePermission(liveBzType: Int, callBack: IDataCallback<LpfMedia.CheckLivePermissionResp>) {
        broadcastProvider?.getBroadcast()?.checkLivePermission(liveBzType, callBack)
    }

    /**
     * True only while a listener is registered through observeLivePublishQuality. It gates both
     * stat collection and listener notification.
     */
    private var reportingQuality = false
    /**
     * Last CDN push wish from isPushToCDN. startPushToCdn only sends a request while this is true.
     */
    private var pushToCdn = false
    /**
     * Media type from isPushToCDN. When null, no media type is set on the push request.
     */
    private var mediaType: Int? = null
    /**
     * Set once a push request succeeds with code 0, which blocks repeat push requests.
     * onVideoSizeChanged and onDestroy reset it.
     */
    private var cdnPushStarted = false
    /**
     * Single listener slot. A new observeLivePublishQuality(true) call replaces the previous
     * listener.
     */
    private var qualityListener: ILivePublishQualityListener? = null
    private var isFrontCamera: Boolean = true

    /**
     * Buffer size at which the first report and the CDN push are triggered. With 1, the very first
     * stat after the buffer is cleared triggers both.
     */
    private var firstReportSize = 1 // 首次上报所需的统计条数

    /**
     * Receives service broadcasts through the dispatcher subscription made in setComponent. It
     * handles only the heartbeat service's quality cast, and only when the cast's bzSid matches
     * the current room. With no room info, the comparison value is "-1".
     */
    @MessageBinding
    fun onLivePublishQualityResult(event: ServiceBroadcast?) {
        if (event != null && event.serviceName == "lpfHeartbeat") {
            val lpfHeartbeat = LpfHeartbeat.LivePublishQualityResultCast.parseFrom(event.data)
            val streamRoomId = component?.getComponentManager()?.getRoomInfo()?.getBzSid() ?: "-1"
            if (lpfHeartbeat.bzSid == streamRoomId) {
                Logger2.info(logTag, "onLivePublishQualityResult $lpfHeartbeat")
                notifyQuality(streamRoomId, lpfHeartbeat.qualityResult)
            }
        }
    }

    /**
     * 发布质量
     * @param startReport 是否开始上报
     * @param iLivePublishQualityListener 质量监听回调
     */
    override fun observeLivePublishQuality(startReport: Boolean, iLivePublishQualityListener: ILivePublishQualityListener?) {
        // The broadcast group is named from the current room's bzSid, for example
        // "StreamRoomId_123". Starting stores the listener and subscribes; stopping drops the
        // listener and unsubscribes. If no room id is available, nothing changes, including
        // reportingQuality.
        Logger2.info(logTag, "observeLivePublishQuality ($startReport, $iLivePublishQualityListener)")
        val streamRoomId = component?.getComponentManager()?.getRoomInfo()?.getBzSid()
        if (streamRoomId != null) {
            val strSid = "StreamRoomId_$streamRoomId"
            val sids = HashSet<String>().apply { add(strSid) }
            if (startReport) {
                qualityListener = iLivePublishQualityListener
                ServiceUtils.subscribeStrBroadcast(sids)
            } else {
                qualityListener = null
                ServiceUtils.unsubscribeStrBroadcast(sids)
            }
            // Set last, so the flag follows the requested state only when a room id existed.
            reportingQuality = startReport
        } else {
            Logger2.info(logTag, "observeLivePublishQuality failed streamRoomId == null")
        }
    }

//======================================上报===================================================================

    private var statsList = ArrayList<ThunderEventHandler.LocalVideoStats>()

    /**
     * 收集本地监控指标上报
     */
    private fun collectLocalStats(stats: ThunderEventHandler.LocalVideoStats, streamRoomId: String) {
        // Stats are dropped entirely while quality reporting is off. Trace with a configured count
        // of 10: stat 1 reports one entry and may start the CDN push. Stats 2 to 9 accumulate.
        // Stat 10 reports ten entries and clears the buffer. Stat 11 is again entry 1 and reports
        // once more. The CDN push is skipped while it is already marked as started.
        if (reportingQuality) {
            statsList.add(stats)
            if (statsList.size == firstReportSize) {
                reportPublishMediaParam(streamRoomId)
                startPushToCdn(mediaType, stats)
            } else if (statsList.size == BaseDataConfig.getDefaultPublishMediaParamCount().toInt()){
                reportPublishMediaParam(streamRoomId)
                statsList.clear()
            }
        }
    }

    /**
     * 上报推流相关数据，获得业务的质量信息
     */
    private fun reportPublishMediaParam(streamRoomId: String) {
        // The configured encoder values come from the oldest buffered stat, which is assumed to
        // match the rest. The actual encoded bitrate and size are taken per entry. first() needs a
        // non-empty buffer, which both callers guarantee because they add a stat first.
        val configMediaParam = LpfHeartbeat.ConfigMediaParam()
        val encodeMediaParams = ArrayList<LpfHeartbeat.EncodeMediaParam>()
        val firstStats = statsList.first()

        configMediaParam.videoBitrate = firstStats.configBitRate
        configMediaParam.videoFrameRate = firstStats.configFrameRate
        configMediaParam.videoHeight = firstStats.configHeight
        configMediaParam.videoWidth = firstStats.configWidth
        val videoCodecType = firstStats.codecType

        for (value in statsList) {
            LpfHeartbeat.EncodeMediaParam().also {
                it.videoBitrate = value.encodedBitrate
                it.videoHeight = value.encodedFrameHeight
                it.videoWidth = value.encodedFrameWidth
                encodeMediaParams.add(it)
            }
        }

        val livePublishMediaParam = LpfHeartbeat.LivePublishMediaParam().apply {
            this.configParam = configMediaParam
            this.encodeParams = encodeMediaParams.toTypedArray()
            this.videoCodecType = videoCodecType
        }

        val reportLivePublishMediaParamReq = LpfHeartbeat.ReportLivePublishMediaParamReq().apply {
            this.param = livePublishMediaParam
            this.bzSid = streamRoomId
        }
        // The request object is captured by the callbacks so that any non-zero code or transport
        // failure can fall back to the local estimate in evaluateSafeStrategy.
        LiveMediaService.reportLivePublishMediaParam(reportLivePublishMediaParamReq, object :
            ServiceUtils.RetryCallback<LpfHeartbeat.ReportLivePublishMediaParamResp>() {
            override fun get(): LpfHeartbeat.ReportLivePublishMediaParamResp {
                return LpfHeartbeat.ReportLivePublishMediaParamResp()
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfHeartbeat.ReportLivePublishMediaParamResp>) {
                val rsp = response.message
                Logger2.info(logTag, "reportLivePublishMediaParam onMessageSuccess ${rsp.code}")
                // A zero code with a quality result notifies the listener. A zero code without one
                // is only logged, with no fallback.
                if (rsp.code == 0) {
                    if (rsp.qualityResult == null) {
                        Logger2.info(logTag, "reportLivePublishMediaParam qualityResult == null")
                        return
                    }
                    notifyQuality(streamRoomId, rsp.qualityResult)
                } else {
                    evaluateSafeStrategy(reportLivePublishMediaParamReq)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(logTag,"reportLivePublishMediaParam onMessageFail $errorCode, ${ex?.message}")
                evaluateSafeStrategy(reportLivePublishMediaParamReq)
            }
        })
    }

    /**
     * 评估安全策略（当系统信息上报失败时，评估安全数据）
     */
    fun evaluateSafeStrategy(reportLivePublishMediaParamReq : LpfHeartbeat.ReportLivePublishMediaParamReq) {
        // With a single encode entry there is no fallback notification at all. Otherwise the sum
        // of encoded bitrates is divided by the configured bitrate times the entry count. Example:
        // encoded 800, 900 and 700 against a configured 1000 give 2400 / 3000 = 0.8. With a
        // configured rate of 0.85, that falls in range and level 4 is sent.
        if (reportLivePublishMediaParamReq.param.encodeParams.size == 1) { // 只有一条编码数据时不评估
            return
        }
        var currentData : Double = 0.0
        reportLivePublishMediaParamReq.param.encodeParams.forEach { it ->
            currentData += it.videoBitrate.toDouble()
        }
        val size = reportLivePublishMediaParamReq.param.encodeParams.size
        // If the configured bitrate is 0, the double division gives NaN or Infinity instead of
        // throwing. Neither falls in the range, so the level-1 branch runs.
        val standardData = reportLivePublishMediaParamReq.param.configParam.videoBitrate.toDouble() * size
        val percentage = currentData / standardData
        // Any exception from reading the configured rate or notifying is logged, and nothing is
        // sent for this report.
        try {
            val standardCalculaterate = BaseDataConfig.getLocalPublishMediaParamCalculateRate()
            val streamRoomId = reportLivePublishMediaParamReq.bzSid
            Logger2.info(logTag, "safeStrategy [currentData : $currentData] [size : $size] [standardData : $standardData] [percentage : $percentage] [standardCalculaterate : ${standardCalculaterate}] [streamRoomId : $streamRoomId]")
            if (percentage in  0.0 .. standardCalculaterate.toDouble()) {
                val livePublishQualityResult = LpfHeartbeat.LivePublishQualityResult()
                // -1 marks a locally estimated result rather than one from the service.
                // notifyQuality passes it to the listener as the string "-1".
                livePublishQualityResult.liveUid = -1
                livePublishQualityResult.catonLevel = 4 // 4 对应 CatTonLeval.HIGH
                notifyQuality(streamRoomId, livePublishQualityResult)
            } else {
                val livePublishQualityResult = LpfHeartbeat.LivePublishQualityResult()
                livePublishQualityResult.liveUid = -1
                livePublishQualityResult.catonLevel = 1 // 1 对应 CatTonLeval.NORMAL
                notifyQuality(streamRoomId, livePublishQualityResult)
            }
        } catch (e : Exception) {
            Logger2.error(logTag, "safeStrategy [e : ${e.message}]")
        }
    }

    /**
     * 通知状态和接口回调
     */
    private fun notifyQuality(streamRoomId: String, qualityResult: LpfHeartbeat.LivePublishQualityResult) {
        // Levels 1 to 5 map to the listener's enum. Any other value gives null and is dropped
        // silently.
        val livePublishQuality: LivePublishQuality? = when (qualityResult.catonLevel) {
            1 -> LivePublishQuality(streamRoomId, qualityResult.liveUid.toString(), LivePublishQuality.CatTonLeval.NORMAL)
            2 -> LivePublishQuality(streamRoomId, qualityResult.liveUid.toString(), LivePublishQuality.CatTonLeval.WEAK)
            3 -> LivePublishQuality(streamRoomId, qualityResult.liveUid.toString(), LivePublishQuality.CatTonLeval.MEDIUM)
            4 -> LivePublishQuality(streamRoomId, qualityResult.liveUid.toString(), LivePublishQuality.CatTonLeval.HIGH)
            5 -> LivePublishQuality(streamRoomId, qualityResult.liveUid.toString(), LivePublishQuality.CatTonLeval.DUMP)
            else -> null
        }
        // This checks reportingQuality and the listener at delivery time, so a response arriving
        // after observation stopped is not passed on.
        if (livePublishQuality != null && reportingQuality && qualityListener != null) {
            Logger2.info(logTag, "notifyLivePublishQuality $livePublishQuality")
            qualityListener?.notifyLivePublishQuality(livePublishQuality)
        }
    }

    /**
     * Thunder callback for local encoder stats. Without room info the stat is ignored, so stats
     * only buffer once the component knows its bzSid.
     */
    override fun onLocalVideoStats(stats: ThunderEventHandler.LocalVideoStats) {
        super.onLocalVideoStats(stats)
        val streamRoomId = component?.getComponentManager()?.getRoomInfo()?.getBzSid()
        streamRoomId?.let {
            collectLocalStats(stats, streamRoomId)
        }
    }

    override fun onVideoSizeChanged(
        uid: String?,
        width: Int,
        height: Int,
        rotation: Int
    ) {
        // After a size change, the buffered stats describe the old resolution. Clearing them makes
        // the next stat count as the first again, which triggers a fresh report. Resetting
        // cdnPushStarted lets a new push request go out with the new configuration.
        super.onVideoSizeChanged(uid, width, height, rotation)
        statsList.clear()
        cdnPushStarted = false
    }

    /**
     * 是否推流至CDN以及码率参数
     */
    override fun isPushToCDN(mediaType: Int?, push: Boolean) {
        // Both values are stored first, because startPushToCdn reads pushToCdn and the stored
        // media type.
        Logger2.info(logTag, "isPushToCDN $mediaType,  $push")
        this.pushToCdn = push
        this.mediaType = mediaType
        // cdn推流开启播放
        if (statsList.isNotEmpty()) {
            // Uses the newest stat for the push configuration. With an empty buffer, the push
            // waits until the next first stat is collected.
            startPushToCdn(this.mediaType, statsList.last())
        }
        // 关闭 CDN 推流
        if (this.pushToCdn == false) {
            // Sends the stop request but leaves cdnPushStarted untouched. A later push request is
            // skipped until onVideoSizeChanged or onDestroy resets the flag.
            stopPushToCdn()
        }
    }

    /**
     * 停止cdn推流
     */
    private fun stopPushToCdn() {
        // The room id may be null if room info is missing. The request is sent regardless, and
        // both outcomes are only logged.
        val rspParam = LpfMedia.StreamStopCDNReq()
        rspParam.streamRoomId = component?.getComponentManager()?.getRoomInfo()?.getBzSid()
        Logger2.info(logTag, "stopPushCdnReq")
        LiveMediaService.streamStopCDN(rspParam, object :
            ServiceUtils.RetryCallback<LpfMedia.StreamStopCDNResp>() {
            override fun get(): LpfMedia.StreamStopCDNResp {
                return LpfMedia.StreamStopCDNResp()
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfMedia.StreamStopCDNResp>) {
                val rsp = response.message
                Logger2.info(logTag, "stopPushCdnReq onMessageSuccess ${rsp.code}")
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(logTag,"stopPushCdnReq onMessageFail $errorCode, ${ex?.message}")
            }
        })
    }

    /**
     * 启播cdn推流
     */
    private fun startPushToCdn(mediaType: Int?, stats: ThunderEventHandler.LocalVideoStats) {
        // It does nothing unless a push is wanted and no push has succeeded yet. A failed or
        // non-zero response leaves cdnPushStarted false, so the next first stat or isPushToCDN
        // call retries.
        Logger2.info(logTag, "pushCdnReq  isPushToCDN :$pushToCdn ; $cdnPushStarted")
        if (pushToCdn) {
            if (cdnPushStarted) {
                return
            }
            val param = LpfMedia.StreamPushCDNReq()
            param.streamRoomId = component?.getComponentManager()?.getRoomInfo()?.getBzSid()
            // The media type is assigned only when known. Otherwise the request keeps its default
            // value.
            mediaType?.let {
                param.mediaType = it
            }
            Logger2.info(logTag, "pushCdnReq  streamPushCDNReq")
            // The push carries the encoder's configured bitrate, frame rate and size from the
            // given stat, not the measured encoded values.
            val cdnParam = LpfHeartbeat.ConfigMediaParam()
            cdnParam.videoBitrate = stats.configBitRate
            cdnParam.videoFrameRate = stats.configFrameRate
            cdnParam.videoWidth = stats.configWidth
            cdnParam.videoHeight = stats.configHeight
            param.configMediaParam = cdnParam
            param.streamRoomId = component?.getComponentManager()?.getRoomInfo()?.getBzSid()
            LiveMediaService.streamPushCDN(param, object :
                ServiceUtils.RetryCallback<LpfMedia.StreamPushCDNResp>() {
                override fun onMessageSuccess(response: ResponseMessage<LpfMedia.StreamPushCDNResp>) {
                    val rsp = response.message
                    LogWrapper.info(logTag, "isPushToCDN onMessageSuccess ${rsp.code}")
                    if (rsp.code == 0) {
                        cdnPushStarted = true
                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LogWrapper.info(logTag, "isPushToCDN onMessageFail $errorCode")
                }

                override fun get(): LpfMedia.StreamPushCDNResp {
                    return LpfMedia.StreamPushCDNResp()
                }
            })
        }
    }

    /**
     * 换房变更
     */
    override fun changeLiveRoomType(
        params: LiveRoomTypeParams,
        callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>
    ) {
        // Both change calls go straight to the broadcast. They are skipped if setComponent has not
        // run.
        broadcastProvider?.getBroadcast()?.changeLiveRoomType(params, callBack)
    }

    /**
     * 变更直播类型
     */
    override fun changeLiveMediaType(
        mediaType: Int,
        callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>
    ) {
        broadcastProvider?.getBroadcast()?.changeLiveMediaType(mediaType, callBack)
    }

    /**
     * From here on, each override forwards its arguments to thunderHandle unchanged and returns
     * the handle's result as is. None of them touch this class's quality, CDN or camera state.
     */
    override fun addPublishOriginStreamUrl(url: String): Int? {
        return thunderHandle.addPublishOriginStreamUrl(url)
    }

    override fun addPublishTranscodingStreamUrl(taskId: String, url: String): Int? {
        return thunderHandle.addPublishTranscodingStreamUrl(taskId, url)
    }

    override fun addSubscribe(roomId: String, uid: String): Int? {
        return thunderHandle.addSubscribe(roomId, uid)
    }

    override fun createAudioFilePlayer(): ThunderAudioFilePlayer? {
        return thunderHandle.createAudioFilePlayer()
    }

    override fun destroyAudioFilePlayer(audioFilePlayer: ThunderAudioFilePlayer) {
        thunderHandle.destroyAudioFilePlayer(audioFilePlayer)
    }

    override fun disableAudioEngine(): Int? {
        return thunderHandle.disableAudioEngine()
    }

    override fun disableVideoEngine(): Int? {
        return thunderHandle.disableVideoEngine()
    }

    override fun enableAudioDataIndication(enablePlay: Boolean) {
        thunderHandle.enableAudioDataIndication(enablePlay)
    }

    override fun enableAudioEngine(): Int? {
        return thunderHandle.enableAudioEngine()
    }

    override fun enableAudioPlaySpectrum(enable: Boolean) {
        thunderHandle.enableAudioPlaySpectrum(enable)
    }

    override fun enableAudioVolumeIndication(
        interval: Int,
        moreThanThd: Int,
        lessThanThd: Int,
        smooth: Int
    ): Int? {
        return thunderHandle.enableAudioVolumeIndication(
            interval,
            moreThanThd,
            lessThanThd,
            smooth
        )
    }

    override fun enableCapturePcmDataCallBack(enable: Boolean, sampleRate: Int, channel: Int) {
        thunderHandle.enableCapturePcmDataCallBack(enable, sampleRate, channel)
    }

    override fun enableCaptureVolumeIndication(
        interval: Int,
        moreThanThd: Int,
        lessThanThd: Int,
        smooth: Int
    ): Int? {
        return thunderHandle.enableCaptureVolumeIndication(
            interval,
            moreThanThd,
            lessThanThd,
            smooth
        )
    }

    override fun enableLocalVideoCapture(enable: Boolean): Int? {
        return thunderHandle.enableLocalVideoCapture(enable)
    }

    override fun enableRenderPcmDataCallBack(enable: Boolean, sampleRate: Int, channel: Int) {
        thunderHandle.enableRenderPcmDataCallBack(enable, sampleRate, channel)
    }

    override fun enableVideoEngine(): Int? {
        return thunderHandle.enableVideoEngine()
    }

    override fun getBeautyFilter(): OrangeFilterWrapper? {
        return thunderHandle.getBeautyFilter()
    }

    override fun registerVideoCaptureFrameObserver(observer: IVideoCaptureObserver): Int {
        return thunderHandle.registerVideoCaptureFrameObserver(observer)
    }

    override fun registerOptionalVideoCaptureFrameObserver(observer: IVideoCaptureObserver?): Int? {
        return thunderHandle.registerOptionalVideoCaptureFrameObserver(observer)
    }

    override fun registerVideoCaptureTextureObserver(observer: IGPUProcess): Int {
        return thunderHandle.registerVideoCaptureTextureObserver(observer)
    }

    override fun registerOptionalVideoCaptureTextureObserver(observer: IGPUProcess?): Int? {
        return thunderHandle.registerOptionalVideoCaptureTextureObserver(observer)
    }

    override fun registerVideoDecodeFrameObserver(
        uid: String?,
        observer: IVideoDecodeObserver?
    ): Int {
        return thunderHandle.registerVideoDecodeFrameObserver(uid, observer)
    }

    override fun removeLiveTranscodingTask(taskId: String): Int? {
        return thunderHandle.removeLiveTranscodingTask(taskId)
    }

    override fun removePublishOriginStreamUrl(url: String): Int? {
        return thunderHandle.removePublishOriginStreamUrl(url)
    }

    override fun removeSubscribe(roomId: String, uid: String): Int? {
        return thunderHandle.removeSubscribe(roomId, uid)
    }

    override fun sendUserAppMsgData(msgData: ByteArray): Int? {
        return thunderHandle.sendUserAppMsgData(msgData)
    }

    override fun setArea(area: Int): Int? {
        return thunderHandle.setArea(area)
    }

    override fun setAudioConfig(
        profile: Int,
        commutMode: Int,
        scenarioMode: Int
    ): Int? {
        return thunderHandle.setAudioConfig(profile, commutMode, scenarioMode)
    }

    override fun setAudioSourceType(mode: Int) {
        thunderHandle.setAudioSourceType(mode)
    }

    override fun setAudioVolumeIndication(
        interval: Int,
        moreThanThd: Int,
        lessThanThd: Int,
        smooth: Int
    ): Int? {
        return thunderHandle.setAudioVolumeIndication(interval, moreThanThd, lessThanThd, smooth)
    }

    override fun setCompressorParam(param: ThunderRtcConstant.CompressorParam): Int? {
        return thunderHandle.setCompressorParam(param)
    }

    override fun setEnableCompressor(enabled: Boolean): Int? {
        return thunderHandle.setEnableCompressor(enabled)
    }

    override fun setEnableEqualizer(enabled: Boolean): Int? {
        return thunderHandle.setEnableEqualizer(enabled)
    }

    override fun setEnableLimiter(enabled: Boolean): Int? {
        return thunderHandle.setEnableLimiter(enabled)
    }

    override fun setEnableReverb(enabled: Boolean): Int? {
        return thunderHandle.setEnableReverb(enabled)
    }

    override fun setEqGains(gains: IntArray): Int? {
        return thunderHandle.setEqGains(gains)
    }

    override fun setExternalAudioProcessor(eap: Long) {
        thunderHandle.setExternalAudioProcessor(eap)
    }

    override fun setLimiterParam(param: ThunderRtcConstant.LimterParam): Int? {
        return thunderHandle.setLimiterParam(param)
    }

    override fun setLiveTranscodingTask(
        taskId: String,
        transcoding: LiveTranscoding
    ): Int? {
        return thunderHandle.setLiveTranscodingTask(taskId, transcoding)
    }

    override fun setLocalCanvasScaleMode(mode: Int): Int? {
        return thunderHandle.setLocalCanvasScaleMode(mode)
    }

    override fun setLocalVideoCanvas(localThunderVideoCanvas: ThunderVideoCanvas): Int? {
        return thunderHandle.setLocalVideoCanvas(localThunderVideoCanvas)
    }

    override fun setLocalVideoMirrorMode(mode: Int): Int? {
        return thunderHandle.setLocalVideoMirrorMode(mode)
    }

    override fun setMediaMode(mode: Int): Int? {
        return thunderHandle.setMediaMode(mode)
    }

    override fun setMicVolume(volume: Int): Int? {
        return thunderHandle.setMicVolume(volume)
    }

    override fun setMultiVideoViewLayout(params: ThunderMultiVideoViewParam) {
        thunderHandle.setMultiVideoViewLayout(params)
    }

    override fun setParameters(options: String): Int? {
        return thunderHandle.setParameters(options)
    }

    override fun setRemoteCanvasScaleMode(
        uid: String,
        mode: Int
    ): Int? {
        return thunderHandle.setRemoteCanvasScaleMode(uid, mode)
    }

    override fun setRemotePlayType(playType: Int) {
        thunderHandle.setRemotePlayType(playType)
    }

    override fun setRemoteVideoCanvas(remoteView: ThunderVideoCanvas): Int? {
        return thunderHandle.setRemoteVideoCanvas(remoteView)
    }

    override fun setReverbExParameter(param: ThunderRtcConstant.ReverbExParameter): Int? {
        return thunderHandle.setReverbExParameter(param)
    }

    /**
     * Kept for compatibility. It forwards the old combined room configuration unchanged.
     */
    @Deprecated("该方法通过 请使用setMediaMode和setRoomMode接口 联合实现")
    override fun setRoomConfig(profile: Int, channelProfile: Int): Int? {
        return thunderHandle.setRoomConfig(profile, channelProfile)
    }

    override fun setRoomMode(mode: Int) {
        thunderHandle.setRoomMode(mode)
    }

    override fun setSceneId(sceneId: Long) {
        thunderHandle.setSceneId(sceneId)
    }

    override fun setUse64bitUid(is64bitUid: Boolean): Int? {
        return thunderHandle.setUse64bitUid(is64bitUid)
    }

    override fun setVideoEncoderConfig(yyVideoConfig: ThunderVideoEncoderConfiguration): Int? {
        return thunderHandle.setVideoEncoderConfig(yyVideoConfig)
    }

    override fun setVoiceChanger(mode: Int): Int? {
        return thunderHandle.setVoiceChanger(mode)
    }

    override fun startAudioSaver(
        fileName: String,
        saverMode: Int,
        fileMode: Int
    ): Boolean {
        return thunderHandle.startAudioSaver(fileName, saverMode, fileMode)
    }

    override fun startVideoPreview(): Int? {
        return thunderHandle.startVideoPreview()
    }

    override fun stopAllRemoteAudioStreams(stop: Boolean): Int? {
        return thunderHandle.stopAllRemoteAudioStreams(stop)
    }

    override fun stopAllRemoteVideoStreams(stop: Boolean): Int? {
        return thunderHandle.stopAllRemoteVideoStreams(stop)
    }

    override fun stopAudioSaver(): Boolean {
        return thunderHandle.stopAudioSaver()
    }

    override fun stopLocalAudioStream(stop: Boolean): Int? {
        return thunderHandle.stopLocalAudioStream(stop)
    }

    override fun stopLocalVideoStream(stop: Boolean): Int? {
        return thunderHandle.stopLocalVideoStream(stop)
    }

    override fun stopRemoteAudioStream(uid: String, stop: Boolean): Int? {
        return thunderHandle.stopRemoteAudioStream(uid, stop)
    }

    override fun stopRemoteVideoStream(uid: String, stop: Boolean): Int? {
        return thunderHandle.stopRemoteVideoStream(uid, stop)
    }

    override fun stopVideoPreview(): Int? {
        return thunderHandle.stopVideoPreview()
    }

    /**
     * Switches the camera directly without updating isFrontCamera, so a later switchCamera toggles
     * from the last value it stored itself.
     */
    override fun switchFrontCamera(bFront: Boolean): Int? {
        return thunderHandle.switchFrontCamera(bFront)
    }

    override fun updateToken(token: ByteArray): Int? {
        return thunderHandle.updateToken(token)
    }

    /**
     * Undoes the two registrations made in setComponent and allows a fresh CDN push. The buffered
     * stats, quality listener, reportingQuality and audio player are left as they are.
     */
    override fun onDestroy() {
        SlyDispatcher.unSubscribe(this)
        thunderHandle.removeListener(this)
        cdnPushStarted = false
    }
}
