/*
 * Runs the broadcaster's side of a live room by pairing backend requests sent through
 * LiveMediaService with room and stream calls on the ThunderBlotHandle engine. A start goes one of
 * two ways: prePublishStream fetches stream parameters and joins the room, then bindLiveInfo ties
 * the stream to a business sid; or startLive gets a sid, token and CDN push URLs in one reply.
 * Joining a room completes asynchronously, so onJoinRoomSuccess finishes whichever start is
 * pending, chosen by the hasStartLive and prePublishStarted flags. The sid, bzSid and media stream
 * ids live in the common view model, where the heartbeat, channel registration and later calls
 * read them. stopLive and unBindLiveInfo undo these steps, and setComponent must run first because
 * the manager and engine come from it.
 */
package tv.athena.live.component.business.broadcasting

import android.text.TextUtils
import android.view.WindowManager
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.base.manager.ComponentManager
import tv.athena.live.basesdk.thunderblotwrapper.ThunderBlotHandle
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.channel.ChannelRepository
import tv.athena.live.component.business.broadcasting.media.LiveMediaService
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.LiveRoomBeatHeartUtils
import tv.athena.live.utils.ServiceUtils
import tv.athena.live.utils.UploadUtil
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * Extends ThunderEventListener so it can register itself on the engine and receive
 * onJoinRoomSuccess. Because manager, component and engine are nullable and reached with ?., calls
 * made before setComponent mostly do nothing silently.
 */
class BroadcastViewModel : IBroadcast, ThunderEventListener() {

    /**
     * Set only by setComponent; source of the common view model that holds sid, bzSid and the
     * media stream ids.
     */
    private var manager: ComponentManager? = null
    private var component: BroadcastComponent? = null

    /**
     * Holds the last URL passed to a successful upload callback, even a null one; startLive sends
     * it when StartLiveParams.coverUrl is empty, falling back to "".
     */
    private var defaultCoverUrl: String? = null
    /**
     * Taken from the manager in setComponent; every room, stream and publish-URL call goes through
     * it.
     */
    private var engine: ThunderBlotHandle? = null
    /**
     * Set by startLive only after its reply passes the sid and token checks; onJoinRoomSuccess
     * reads it to finish that start, and stopLive, stopPrePublishStream and onDestroy clear it.
     */
    private var hasStartLive = false
    /**
     * Written by takeMic and reset by onDestroy; takeMic drives publishing directly rather than
     * through this field.
     */
    private var micEnabled = false
    /**
     * The latest token from either GetLiveParametersResp or StartLiveResp; its bytes go to
     * joinRoom and updateToken.
     */
    private var token: String? = null
    /**
     * The pending startLive request, kept so changeStartLiveStatus can report to its callback
     * later; once cleared, further status reports have nowhere to go.
     */
    private var liveParams: StartLiveParams? = null
    /**
     * True from the moment prePublishStream sends its request until that request fails or
     * stopPrePublishStream runs; it picks the pre-publish branch in onJoinRoomSuccess and stopLive
     * and turns off the heartbeat in startPublishStream.
     */
    private var prePublishStarted = false
    /**
     * Set by bindLiveInfo once validation passes, before the server answers, and cleared by
     * unBindLiveInfo; stopLive checks it so an open binding is undone first.
     */
    private var hasBindLiveInfo = false
    /**
     * Parked by prePublishStream while a room join is in flight; onJoinRoomSuccess reports 0 to it
     * and clears it, and unBindLiveInfo drops it.
     */
    private var joinRoomCallback: IDataCallback<Int>? = null
    /**
     * CDN push URLs from StartLiveResp. They are appended, not replaced, on each successful
     * startLive, so unregisterPublishUrls must clear the list before the next start.
     */
    private val publishUrls = arrayListOf<String>()

    /**
     * Detaches from the engine and stops the heartbeat, but neither leaves the room nor sends an
     * end-live request.
     */
    override fun onDestroy() {
        Logger2.info("BroadcastViewModel", "onDestroy")
        engine?.removeListener(this)
        LiveRoomBeatHeartUtils.stopHeartbeat()

        hasStartLive = false
        micEnabled = false
    }

    /**
     * Must run before any other call: it wires the manager and engine and registers this object as
     * an engine listener, so room callbacks reach onJoinRoomSuccess.
     */
    override fun setComponent(component: BroadcastComponent) {
        Logger2.info("BroadcastViewModel", "setComponent($component)")
        this.component = component
        this.manager = component.getComponentManager()
        this.engine = manager?.getThunderHandle()
        engine?.addListener(this)
    }

    /**
     * 停止预览
     */
    private fun stopPreview() {
        Logger2.info("BroadcastViewModel", "stopPreview()")
        // stopPublishStream already resets the channel heartbeat, and the reset is repeated after
        // the preview stops.
        stopPublishStream()
        engine?.stopVideoPreview()

        LiveRoomBeatHeartUtils.tryResetChannelHeartbeat()
    }


    /**
     * 推流前准备,进房
     * @param uid 主播 uid
     * @param liveBzType 直播业务
     * @param bzSid 	后台给的主播房间号
     * @param callback 回调
     *
     */
    override fun prePublishStream(uid: Long, liveBzType: Int, bzSid: String?, callback: IDataCallback<Int>?) {
        Logger2.info("BroadcastViewModel", "prePublishStream liveBzType=$liveBzType bzSid=$bzSid uid=$uid")
        // A uid of 0 or less is rejected at once with -1000, before prePublishStarted is touched.
        if (uid <= 0) {
            callback?.onDataNotAvailable(-1000, "uid is invalid")
            return
        }
        // Set before the request is sent, and cleared again if the request does not succeed.
        // While it is true, stopLive sends no EndLiveReq.
        this.prePublishStarted = true
        // Only liveBzType and bzSid go into the request; the uid argument is used just for this
        // check and the log.
        val request = LpfMedia.GetLiveParametersReq()
        request.apply { //直播业务类型
            this.liveBzType = liveBzType
            //后台给的主播房间号
            this.bzSid = bzSid
        }

        val liveMediaService = LiveMediaService
        // get() gives the service a fresh, empty GetLiveParametersResp from newResponse for each
        // request.
        liveMediaService.getLiveParameters(request, object : ServiceUtils.RetryCallback<LpfMedia.GetLiveParametersResp>() {
            override fun get() = newResponse()

            override fun onMessageSuccess(response: ResponseMessage<LpfMedia.GetLiveParametersResp>) {
                Logger2.info("BroadcastViewModel", "prePublishStream.onMessageSuccess ${response.message.code}")
                // Only code 0 counts as success. Any other code reaches the caller through
                // onDataLoaded rather than onDataNotAvailable, so the caller must check the int it
                // gets.
                if (response.message.code == 0) {
                    token = response.message.token

                    // Used only in the log below; if there is no common view model this becomes
                    // the text "null".
                    val uid = this@BroadcastViewModel.manager?.getCommonViewModel()?.getMyUid().toString()

                    var mediaStreamId = response.message.mediaStreamId
                    var mediaStreamUid = response.message.mediaStreamUid

                    //mediaStreamUid 为空时不推流
                    if (TextUtils.isEmpty(mediaStreamUid)) {
                        Logger2.info("BroadcastViewModel", "*** prePublishStream ignore, mediaStreamUid isEmpty ***")
                        prePublishStarted = false
                        callback?.onDataNotAvailable(-1, "mediaStreamUid is empty")
                        return
                    }

                    // The three checks run in order (stream uid, stream id, token); each one
                    // clears prePublishStarted and reports -1 with its own message.
                    if (TextUtils.isEmpty(mediaStreamId)) {
                        Logger2.error("BroadcastViewModel", "*** prePublishStream ignore, mediaStreamId isEmpty ***")
                        prePublishStarted = false
                        callback?.onDataNotAvailable(-1, "mediaStreamId is empty")
                        return
                    }


                    if (TextUtils.isEmpty(token)) {
                        Logger2.info("BroadcastViewModel", "*** prePublishStream ignore, mToken isEmpty ***")
                        prePublishStarted = false
                        callback?.onDataNotAvailable(-1, "token is empty")
                        return
                    }

                    // Stored before joining so that startPublishStream, bindLiveInfo and
                    // unBindLiveInfo can read them; bindLiveInfo refuses to run without this
                    // mediaStreamId.
                    manager?.getCommonViewModel()?.setMediaStreamId(mediaStreamId)
                    manager?.getCommonViewModel()?.setMediaStreamIdAlt(mediaStreamUid)

                    // With a null engine the else branch runs: nothing is published, yet the
                    // callback still gets 0 at once.
                    if (engine != null && !engine!!.isInRoom()) {
                        Logger2.info("BroadcastViewModel", "Try joinRoom($mediaStreamId, $mediaStreamUid) mUid=$uid")
                        // The callback is answered later, from onJoinRoomSuccess, not here.
                        joinRoomCallback = callback
                        // The token was checked non-empty above, so the !! holds here; the room is
                        // named by mediaStreamId and joined as mediaStreamUid.
                        engine?.joinRoom(token!!.toByteArray(), mediaStreamId, mediaStreamUid)
                    } else {
                        Logger2.info("BroadcastViewModel", "Has joinRoom(${engine?.getRoomName()})")
                        // Already in a room, so publishing starts now; since prePublishStarted is
                        // true, startPublishStream starts no heartbeat.
                        startPublishStream()
                        callback?.onDataLoaded(0)
                    }

                    // Runs on both branches, after joinRoom has been called, and the token is
                    // refreshed even when no join was needed.
                    engine?.addListener(this@BroadcastViewModel)
                    engine?.updateToken(token!!.toByteArray())

                    //设置常亮
                    this@BroadcastViewModel.component?.getComponentManager()?.getActivity()?.window?.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    // A non-zero backend code ends the pre-publish attempt and is passed to
                    // onDataLoaded as it stands.
                    prePublishStarted = false
                    callback?.onDataLoaded(response.message.code)
                }
            }

            override fun onMessageFail(errCode: ServiceFailResult, ex: Exception?) {
                Logger2.info("BroadcastViewModel", "prePublishStream.onMessageFail errorCode = $errCode , $ex")
                // Transport failures also clear the flag, so a later stopLive sends a normal
                // EndLiveReq.
                prePublishStarted = false
                callback?.onDataNotAvailable(errCode.code, errCode.description)
            }

            internal fun newResponse(): LpfMedia.GetLiveParametersResp {
                return LpfMedia.GetLiveParametersResp()
            }
        })

    }

    /**
     * 绑定业务id
     * @param liveParams
     *
     * */
    override fun bindLiveInfo(liveParams: StartLiveParams) {
        Logger2.info("BroadcastViewModel", "bindLiveInfo: liveParams=${liveParams}")

        // Set by a successful prePublishStream; without it the binding is refused with -1.
        val mediaStreamId = manager?.getCommonViewModel()?.getMediaStreamId()

        if (TextUtils.isEmpty(mediaStreamId)) {
            Logger2.error("BroadcastViewModel", "*** Ignore bindLiveInfo, mediaStreamId is null ***")
            liveParams.callback?.onDataNotAvailable(-1, "mediaStreamId is null")
            return
        }
        // A null or empty targetSid is refused with -2 before any state changes.
        if (TextUtils.isEmpty(liveParams.targetSid)) {
            liveParams.callback?.onDataNotAvailable(-2, "liveParams.targetSid can't be null")
            return
        }

        // Marked bound before the reply arrives, so even a failed or unanswered StartLiveV2 leads
        // stopLive to call unBindLiveInfo.
        hasBindLiveInfo = true
        val request = LpfMedia.StartLiveV2Req()
        request.apply {
            this.extend = liveParams.extend
            this.liveBzType = liveParams.liveBzType
            this.title = liveParams.title
            this.bzSid = liveParams.targetSid
            this.mediaStreamId = mediaStreamId
        }
        // Success is judged only by the reply code; onMessageFail just forwards the service error.
        LiveMediaService.startLiveV2(request, object : ServiceUtils.RetryCallback<LpfMedia.StartLiveV2Resp>() {
            override fun get() = newResponse()

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info("BroadcastViewModel", "startLiveV2.onMessageFail errorCode = $errorCode , $ex")
                liveParams.callback?.onDataNotAvailable(errorCode.code, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfMedia.StartLiveV2Resp>) {
                Logger2.info("BroadcastViewModel", "startLiveV2.onMessageSuccess ${response.message.code}, ${response.message}")
                // The callback gets the code, zero or not, before the sid is stored, the channel
                // is registered and the heartbeat starts.
                liveParams.callback?.onDataLoaded(response.message.code)
                if (response.message.code == 0) { //成功
                    //更新Sid
                    manager?.getCommonViewModel()?.setSid(response.message.sid)
                    //后台自定义sid
                    manager?.getCommonViewModel()?.setBzSid(liveParams.targetSid)

                    ChannelRepository.registerChannelBroadcast(response.message.sid)

                    // The sid is read back from the common view model rather than the reply; if
                    // there is no view model, both values fall back to -1.
                    val sid = manager?.getCommonViewModel()?.getSid() ?: -1L
                    val uid = manager?.getCommonViewModel()?.getMyUid() ?: -1L
                    // The heartbeat runs on the server sid paired with the anchor's own uid;
                    // unBindLiveInfo and stopPublishStream reset it.
                    LiveRoomBeatHeartUtils.startLiveHeartbeat(sid, uid)

                }
            }

            internal fun newResponse(): LpfMedia.StartLiveV2Resp {
                return LpfMedia.StartLiveV2Resp()
            }
        })
    }


    /**
     * 解绑定业务id
     * @param extend 扩展
     * @param callBack 回调
     *
     * */
    override fun unBindLiveInfo(extend: String?, callBack: IDataCallback<Int>?) {
        // All ids are read before anything is reset, because the EndLiveV2Req below needs them.
        val mediaStreamId = manager?.getCommonViewModel()?.getMediaStreamId()
        val mediaStreamUid = manager?.getCommonViewModel()?.getMediaStreamIdAlt()
        // sid is read before setSid(0) below, so unregisterChannelBroadcast receives the sid that
        // was registered, not 0.
        val sid = manager?.getCommonViewModel()?.getSid()
        val bzSid = manager?.getCommonViewModel()?.getBzSid()
        Logger2.info("BroadcastViewModel", "unBindLiveInfo: mediaStreamUid=$mediaStreamUid mediaStreamId=$mediaStreamId bzSid=$bzSid 中台返回的Long sid=$sid")
        // Optional fields are set only when non-null; otherwise the request keeps its defaults.
        val request = LpfMedia.EndLiveV2Req()
        extend?.let { request.extend = it }
        mediaStreamId?.let { request.mediaStreamId = it }
        mediaStreamUid?.let { request.mediaStreamUid = it }

        // Dropping the callback means a room join that finishes after unbinding reports to nobody.
        joinRoomCallback = null

        //重置直播SID
        manager?.getCommonViewModel()?.setBzSid(null)
        manager?.getCommonViewModel()?.setSid(0)
        // Unregisters only when a sid could be read; with no common view model this step is
        // skipped.
        sid?.also { ChannelRepository.unregisterChannelBroadcast(it) }
        //取消频道心跳
        LiveRoomBeatHeartUtils.tryResetChannelHeartbeat()

        hasBindLiveInfo =false
        // The reply code, zero or not, reaches callBack through onDataLoaded.
        LiveMediaService.endLiveV2(request, object : ServiceUtils.RetryCallback<LpfMedia.EndLiveV2Resp>() {
            override fun get() = newResponse()

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info("BroadcastViewModel", "unBindLiveInfo.onMessageFail errorCode = $errorCode , $ex")
                callBack?.onDataNotAvailable(errorCode.code, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfMedia.EndLiveV2Resp>) {
                Logger2.info("BroadcastViewModel", "unBindLiveInfo.onMessageSuccess ${response.message.code}, ${response.message}")
                callBack?.onDataLoaded(response.message.code)
            }

            internal fun newResponse(): LpfMedia.EndLiveV2Resp {
                return LpfMedia.EndLiveV2Resp()
            }
        })
    }


    /**
     * 开始直播
     *
     * @param title 直播标题
     * @param coverUrl 封面图片地址http url格式
     * @param extend 其他的信息 映射数据结构
     * @param liveBzType 直播业务
     * @param audioSourceType 音频源类型
     * @param callBack 回调
     */
    @Deprecated("请使用StartLiveParams参数的")
    override fun startLive(title: String, coverUrl: String, extend: String?, liveBzType: Int, audioSourceType: Int, callBack: IDataCallback<Int>?) {
        // Maps the positional arguments onto StartLiveParams and runs the same path.
        this.startLive(StartLiveParams(title, coverUrl, extend, liveBzType = liveBzType, audioSourceType = audioSourceType, callback = callBack))
    }

    /**
     * 开始直播
     * @param startLiveParams
     * */
    override fun startLive(startLiveParams: StartLiveParams) {
        // StartLiveReq carries the title, cover, business type and extend; sid is set only when
        // targetSid is present.
        val request = LpfMedia.StartLiveReq().apply {
            title = startLiveParams.title
            //封面图片地址http url格式
            uploadCoverUrl = if (startLiveParams.coverUrl.isNotEmpty()) startLiveParams.coverUrl else (this@BroadcastViewModel.defaultCoverUrl
                    ?: "")

            liveBzType = startLiveParams.liveBzType
            extend = startLiveParams.extend

            // targetSid is parsed with toLong, so a non-numeric value such as "abc" throws here,
            // before any request is sent.
            startLiveParams.targetSid?.also {
                sid = it.toLong()
            }
        }

        Logger2.info("BroadcastViewModel", "startLive ($request)")
        // The audio source type is applied to the engine before the request and stays in place
        // even if the start fails.
        engine?.setAudioSourceType(startLiveParams.audioSourceType)

        // Held so changeStartLiveStatus can report to this callback once the reply or the room
        // join arrives.
        liveParams = startLiveParams
        LiveMediaService.startLive(request, object : ServiceUtils.RetryCallback<LpfMedia.StartLiveResp>() {
            override fun get() = newResponse()

            override fun onMessageSuccess(msg: ResponseMessage<LpfMedia.StartLiveResp>) {
                Logger2.info("BroadcastViewModel", "startLive onMessageSuccess ${msg.message.code}")


                if (msg.message.code == 0) {
                    // Stored before the checks below, so a rejected reply still replaces the
                    // previous token.
                    token = msg.message.token
                    // The sid is stored only after it is validated. The returns below report a
                    // failure to liveParams' callback through changeStartLiveStatus.
                    val uid = manager?.getCommonViewModel()?.getMyUid().toString()
                    val sid = msg.message.sid
                    // A reply such as code 0 with sid 0 fails here and no state is stored.
                    if (sid <= 0) {
                        Logger2.info("BroadcastViewModel", "startLive [sid : ${msg.message.sid}]")
                        changeStartLiveStatus(-1, "sid is invalid")
                        return
                    }

                    if (TextUtils.isEmpty(token)) {
                        Logger2.info("BroadcastViewModel", "startLive mToken isEmpty")
                        changeStartLiveStatus(-1, "token is empty")
                        return
                    }
                    if (TextUtils.isEmpty(uid)) {
                        Logger2.info("BroadcastViewModel", "startLive mUid isEmpty")
                        changeStartLiveStatus(-1, "uid is empty")
                        return
                    }
                    // Stored only after validation; startPublishStream and onJoinRoomSuccess read
                    // this sid.
                    manager?.getCommonViewModel()?.setSid(msg.message.sid)
                    // Must be true before joinRoom is called, since onJoinRoomSuccess uses it to
                    // finish this start.
                    hasStartLive = true

                    // Every URL is added to publishUrls; they are registered with the engine only
                    // after a room is joined.
                    val pushCDNUrl = msg.message.pushCDNUrl
                    if (pushCDNUrl.isNotEmpty()) {
                        pushCDNUrl.forEach {
                            publishUrls.add(it)
                        }
                    }

                    // If a join is needed, the status report, publishing and URL registration wait
                    // for onJoinRoomSuccess; here the room is named by the sid and the uid is used
                    // as text.
                    if (engine != null && !engine!!.isInRoom()) {
                        Logger2.info("BroadcastViewModel", "startLive 主播 joinRoom 房间")
                        engine?.joinRoom(token!!.toByteArray(), msg.message.sid.toString(), uid)
                    } else {
                        Logger2.info("BroadcastViewModel", "Has joinRoom(${engine?.getRoomName()})")
                        // Already in a room, so the same three steps as in onJoinRoomSuccess run
                        // at once, and the reply's extend is passed as the message.
                        startPublishStream()
                        registerPublishUrls()
                        changeStartLiveStatus(0, msg.message.extend)
                    }

                    engine?.addListener(this@BroadcastViewModel)
                    engine?.updateToken(token!!.toByteArray())

                    //设置常亮
                    this@BroadcastViewModel.component?.getComponentManager()?.getActivity()?.window?.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                    //注册Sid
                    ChannelRepository.registerChannelBroadcast(sid)
                } else {
                    // A non-zero reply code is reported as a failure, with the reply's extend as
                    // the message.
                    changeStartLiveStatus(msg.message.code, msg.message.extend)
                }
            }

            override fun onMessageFail(errCode: ServiceFailResult, ex: Exception?) {
                Logger2.info("BroadcastViewModel", "startLive onMessageFail errorCode = $errCode , $ex")
                // A transport failure is reported with its code and an empty message.
                changeStartLiveStatus(errCode.code, "")
            }

            internal fun newResponse(): LpfMedia.StartLiveResp {
                return LpfMedia.StartLiveResp()
            }
        })
    }


    /**
     * 注册上RTMP推流地址
     */
    private fun registerPublishUrls() {
        // Each stored URL is added to the engine; the call's result is only logged.
        for (publishUrl in publishUrls) {
            val i = engine?.addPublishOriginStreamUrl(publishUrl)
            try {
                var playUrl = publishUrl.replace("rtmp", "http") //替换协议
                playUrl = playUrl.replace("push", "pull") //替换推播标识
                playUrl += ("." + ("m3u8"))
                Logger2.info("BroadcastViewModel", "startPublishRtmpUrl [value : $i ] ; [$publishUrl ; 播放地址：$playUrl]")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 取消注册上RTMP推流地址
     */
    private fun unregisterPublishUrls() {
        // Each URL is removed from the engine, and the list is then emptied so the next startLive
        // starts fresh.
        for (publishUrl in publishUrls) {
            Logger2.info("BroadcastViewModel", "removePublishRtmpUrl $publishUrl ; value = ${engine?.removePublishOriginStreamUrl(publishUrl)}")
        }
        publishUrls.clear()
    }

    /**
     * 上传封面
     * @param imagePath 图片地址
     */
    override fun uploadCoverUrl(imagePath: String, callback: IDataCallback<String>?) {
        // When no activity is available, nothing is uploaded and the callback is never called.
        manager?.getActivity()?.applicationContext?.let {
            Logger2.info("BroadcastViewModel", "uploadCoverUrl [$imagePath]")
            UploadUtil.getInstance().upload(it, imagePath, object : UploadUtil.UploadCallBack {
                override fun onSuccess(url: String?) {
                    // Stored before the null check, so a null result also clears any earlier
                    // cover.
                    this@BroadcastViewModel.defaultCoverUrl = url
                    if (url != null)
                        callback?.onDataLoaded(url)
                    else
                        callback?.onDataNotAvailable(-1, "uploadCoverUrl fail")
                }

                override fun onFail() {
                    Logger2.info("BroadcastViewModel", "uploadCoverUrl onFail()")
                    callback?.onDataNotAvailable(-1, "uploadCoverUrl fail")
                }
            })
        }
    }


    /**
     * 结束播放
     * @param callback 回调
     */
    override fun stopLive(extend: String?, callback: IDataCallback<LpfMedia.EndLiveResp>?) {
        Logger2.info("BroadcastViewModel", "endLiveReq hasStartLive=$hasStartLive mHasBindLiveInfo=$hasBindLiveInfo mPrePublishStream=$prePublishStarted")
        // An open binding is undone first, using unBindLiveInfo's default arguments.
        if (hasBindLiveInfo) {
            Logger2.error("BroadcastViewModel", "************* Lose unBindLiveInfo **************")
            this.unBindLiveInfo()
        }
        // The pre-publish path sends no EndLiveReq: it takes back the publish URLs, leaves the
        // room and tells callback the live has ended.
        if (prePublishStarted) {
            // Only the engine and local state are wound down on this path; no end-live request
            // reaches the server.
            unregisterPublishUrls()
            stopPrePublishStream()
            callback?.onDataLoaded(LpfMedia.EndLiveResp())
            return
        }

        // EndLiveReq is sent with no fields set.
        val req = LpfMedia.EndLiveReq()

        // Teardown below runs right after sending, without waiting for this reply.
        LiveMediaService.endLive(req, object : ServiceUtils.RetryCallback<LpfMedia.EndLiveResp>() {
            override fun get() = newResponse()

            override fun onMessageSuccess(msg: ResponseMessage<LpfMedia.EndLiveResp>) {
                Logger2.info("BroadcastViewModel", "endLiveReq onMessageSuccess ${msg.message.code} , ${msg.message}")
                // A non-zero code goes to onDataNotAvailable with the response's resultDesc; code
                // 0 hands back the whole EndLiveResp.
                if (msg.message.code != 0) {
                    callback?.onDataNotAvailable(msg.message.code, msg.resultDesc)
                } else {
                    callback?.onDataLoaded(msg.message)
                }
            }

            override fun onMessageFail(errCode: ServiceFailResult, ex: Exception?) {
                Logger2.info("BroadcastViewModel", "endLiveReq onMessageFail errorCode = $errCode, $ex")
                callback?.onDataNotAvailable(errCode.code, errCode.description)
            }

            internal fun newResponse(): LpfMedia.EndLiveResp {
                return LpfMedia.EndLiveResp()
            }
        })

        //反注册Sid
        manager?.getCommonViewModel()?.getSid()?.also { ChannelRepository.unregisterChannelBroadcast(it) }

        // stopPreview mutes both local streams and stops preview before the listener is removed
        // and the room is left.
        stopPreview()
        // The listener is removed before leaving the room, so no join callback arrives after the
        // stop.
        engine?.removeListener(this)
        // Must run before the next startLive, since new push URLs are appended to the same list.
        unregisterPublishUrls()
        engine?.leaveRoom()

        //取消频道心跳
        LiveRoomBeatHeartUtils.tryResetChannelHeartbeat()

        // Cleared last; prePublishStarted is not touched on this path.
        hasStartLive = false

    }

    /**
     * Clears both flags first, so a join that succeeds afterwards takes neither branch in
     * onJoinRoomSuccess.
     */
    private fun stopPrePublishStream() {
        Logger2.info("BroadcastViewModel", "stopPrePublishStream")

        hasStartLive = false
        prePublishStarted = false
        // stopPreview mutes the local streams and stops the preview; the engine listener is then
        // removed and the room left.
        stopPreview()
        stopPublishStream()

        engine?.removeListener(this@BroadcastViewModel)
        engine?.leaveRoom()

        //反注册Sid
        manager?.getCommonViewModel()?.getSid()?.also { ChannelRepository.unregisterChannelBroadcast(it) }
    }

    /**
     * Success and failure of a startLive are reported only here: code 0 calls onDataLoaded(0), and
     * any other code calls onDataNotAvailable with extend, or "" if extend is null.
     */
    private fun changeStartLiveStatus(code: Int, extend: String?) {
        Logger2.info("BroadcastViewModel", "changeStartLiveStatus ($code, $extend)")
        if (code != 0) {
            liveParams?.callback?.onDataNotAvailable(code, extend ?: "")
        } else {
            liveParams?.callback?.onDataLoaded(code)
        }
        // Clearing liveParams makes each start report at most once; later calls, such as from a
        // repeated join success, reach no callback.
        liveParams = null
    }

    /**
     * 检查直播权限
     * @param liveBzType 直播业务类型
     * @param callBack 回调
     *
     */
    override fun checkLivePermission(liveBzType: Int, callBack: IDataCallback<LpfMedia.CheckLivePermissionResp>) {
        // Only liveBzType is sent.
        val req = LpfMedia.CheckLivePermissionReq().apply {
            this.liveBzType = liveBzType
        }
        Logger2.info("BroadcastViewModel", "checkLivePermission $req")
        LiveMediaService.checkLivePermission(req, object : ServiceUtils.RetryCallback<LpfMedia.CheckLivePermissionResp>() {
            override fun get() = newResponse()

            override fun onMessageSuccess(msg: ResponseMessage<LpfMedia.CheckLivePermissionResp>) {
                // This method checks the response's resultCode, whereas the other requests here
                // check message.code.
                if (msg.resultCode == 0) {
                    callBack.onDataLoaded(msg.message)
                } else {
                    Logger2.info("BroadcastViewModel", "checkLivePermission code = ${msg.resultCode}")
                    callBack.onDataNotAvailable(msg.resultCode, msg.resultDesc)
                }

            }

            override fun onMessageFail(errCode: ServiceFailResult, ex: Exception?) {
                Logger2.info("BroadcastViewModel", "checkLivePermission onMessageFail ${errCode.code} - ${errCode.description}")
                callBack.onDataNotAvailable(errCode.code, errCode.description)
            }

            fun newResponse(): LpfMedia.CheckLivePermissionResp {
                return LpfMedia.CheckLivePermissionResp()
            }

        })
    }


    /**
     * 开始推流
     */
    override fun startPublishStream() {
        // These three values are read only for the log line.
        val mediaStreamId = component?.getComponentManager()?.getCommonViewModel()?.getMediaStreamId()
        val mediaStreamUid = component?.getComponentManager()?.getCommonViewModel()?.getMediaStreamIdAlt()
        val bzSid = component?.getComponentManager()?.getCommonViewModel()?.getBzSid()
        engine?.apply {
            Logger2.info("BroadcastViewModel", "startPublishStream, mediaStreamId=$mediaStreamId mediaStreamUid=$mediaStreamUid bzSid=$bzSid")
            // Passes false to both stream calls; stopPublishStream passes true.
            stopLocalAudioStream(false)
            stopLocalVideoStream(false)
        }
        //提前推流不需要心跳
        if (!prePublishStarted) {
            // Only a missing view model gives null here; a sid of 0 still passes and starts the
            // heartbeat.
            val sid = component?.getComponentManager()?.getCommonViewModel()?.getSid()
            val uid = component?.getComponentManager()?.getCommonViewModel()?.getMyUid()
            if (sid == null) {
                Logger2.error("BroadcastViewModel", "*** startLiveHeartbeat error, current sid is invalid ***")
                return
            }
            if (uid == null) {
                Logger2.error("BroadcastViewModel", "*** startLiveHeartbeat error, current uid is invalid ***")
                return
            }
            // Reached only outside pre-publish, with the sid stored by startLive or by
            // bindLiveInfo.
            LiveRoomBeatHeartUtils.startLiveHeartbeat(sid, uid) //开启心跳
        }
    }


    /**
     * 结束推流
     */
    override fun stopPublishStream() {
        // Passes true to both local stream calls and then resets the channel heartbeat, whichever
        // start path was used.
        engine?.apply {
            Logger2.info("BroadcastViewModel", "stopPublishStream()")
            stopLocalAudioStream(true)
            stopLocalVideoStream(true)
        }

        //取消频道心跳
        LiveRoomBeatHeartUtils.tryResetChannelHeartbeat()
    }



    /**
     * Called by the engine once joinRoom succeeds; it finishes whichever start left the join
     * pending.
     */
    override fun onJoinRoomSuccess(mediaStreamId: String, uid: String, elapsed: Int) {
        Logger2.info("BroadcastViewModel",
                "onJoinRoomSuccess [mediaStreamRoomId : $mediaStreamId], [uid: $uid ], [elapsed : $elapsed] , [hasStartLive : $hasStartLive] , [mPrePublishStream=$prePublishStarted]")


        // A startLive in progress takes priority: it reports success, publishes with a heartbeat
        // and registers the CDN URLs. Otherwise a pending pre-publish answers 0 and publishes with
        // no heartbeat.
        if (hasStartLive) {
            changeStartLiveStatus(0, "")
            startPublishStream()
            registerPublishUrls()
        } else if (prePublishStarted) {
            joinRoomCallback?.onDataLoaded(0)
            joinRoomCallback = null
            startPublishStream()
        }

        // Keeps mediaStreamId equal to the joined room name; after startLive the room is named by
        // the sid, so mediaStreamId becomes, for example, "12345".
        if (manager?.getCommonViewModel()?.getMediaStreamId() != mediaStreamId) {
            manager?.getCommonViewModel()?.setMediaStreamId(mediaStreamId)
        }
        // Outside pre-publish, bzSid is set to the sid as text, for example sid 12345 gives
        // "12345"; it becomes null when no sid can be read.
        if (!prePublishStarted) {
            val bzSid = manager?.getCommonViewModel()?.getSid()?.toString()
            manager?.getCommonViewModel()?.setBzSid(bzSid)
        }
    }


    /**
     * Turning on calls startPublishStream, which also starts a heartbeat when not pre-publishing;
     * turning off stops both streams and resets the heartbeat.
     */
    override fun takeMic(isEnable: Boolean) {
        Logger2.info("BroadcastViewModel", "takeMic ($isEnable) ")
        if (isEnable) {
            micEnabled = isEnable
            startPublishStream()
        } else {
            micEnabled = isEnable
            stopPublishStream()
        }
    }

    override fun changeLiveMediaType(mediaType: Int, callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>) {
        val sid = manager?.getCommonViewModel()?.getSid()
        // A missing sid, or one of 0 or less, is rejected before any request is sent.
        if (sid == null || sid <= 0) {
            Logger2.info("BroadcastViewModel", "changeLiveMediaType() sid is invalid")
            callBack.onDataNotAvailable(-1, "sid is invalid")
            return
        }
        val req = LpfMedia.UpdateMediaTypeReq().apply {
            this.sid = sid
            this.mediaType = mediaType
        }
        // The current type is read before the request, so the dispatch on success compares the old
        // type with the requested one.
        val currentMediaType = getCurrentMediaType()
        LiveMediaService.updateMediaType(req, object : ServiceUtils.RetryCallback<LpfMedia.UpdateMediaTypeResp>() {
            override fun get() = newResponse()

            override fun onMessageSuccess(msg: ResponseMessage<LpfMedia.UpdateMediaTypeResp>) {
                Logger2.info("BroadcastViewModel", "changeLiveMediaType.onMessageSuccess ${msg.message}")
                if (msg.message.code == 0) {
                    // Local streams are switched before the callback hears of success.
                    dispatchMediaTypeChanged(currentMediaType, mediaType)
                    callBack.onDataLoaded(msg.message)
                } else {
                    callBack.onDataNotAvailable(msg.message.code, msg.message.toString())
                }
            }

            override fun onMessageFail(errCode: ServiceFailResult, ex: Exception?) {
                Logger2.info("BroadcastViewModel", "changeLiveMediaType onMessageFail ${errCode.code} - ${errCode.description} ${ex?.message}")
                callBack.onDataNotAvailable(errCode.code, errCode.description)
            }

            internal fun newResponse(): LpfMedia.UpdateMediaTypeResp {
                return LpfMedia.UpdateMediaTypeResp()
            }
        })
        Logger2.info("BroadcastViewModel", "changeLiveMediaType $req")
    }

    /**
     * Scans the mic infos from WatchComponentApi and takes the mediaType of the first entry whose
     * user uid equals the anchor's own uid.
     */
    private fun getCurrentMediaType(): Int {
        var result: Int = 3 //默认为 None
        fun selectMediaType(uid: Long?): Boolean {
            return manager?.getCommonViewModel()?.getMyUid() == uid
        }

        // If the API or its mic infos are unavailable, the default result is returned.
        manager?.getComponentApiManager()?.getApi(WatchComponentApi::class.java)?.getMicInfos()?.apply {
            for ((_, value) in this) {
                if (selectMediaType(value?.user?.uid)) {
                    result = value.mediaType
                    break
                }
            }
        }
        return result
    }

    //跟新媒体类型
    private fun dispatchMediaTypeChanged(oldType: Int, newType: Int) {
        // Switches local streams from the old type to the new one, using the same true/false
        // convention as startPublishStream and stopPublishStream. Example: MT_AV to MT_AUD only
        // calls stopLocalVideoStream(true).
        Logger2.info("BroadcastViewModel", "dispatchMediaTypeChanged  old=${mediaTypeName(oldType)}  new=${mediaTypeName(newType)}")
        // MT_NONE as the target is logged and nothing changes.
        if (newType == LpfMedia.MT_NONE) {//不支持
            Logger2.error("BroadcastViewModel", "None mediaType is invalid")
            return
        }
        // When the old type equals the new one, or is not listed in the when, no branch matches
        // and the streams stay as they are.
        if (newType == LpfMedia.MT_AUD) {//音频
            when (oldType) {
                LpfMedia.MT_AV -> {//音视频
                    engine?.stopLocalVideoStream(true)
                }
                LpfMedia.MT_VIDEO -> {//视频
                    engine?.stopLocalAudioStream(false)
                    engine?.stopLocalVideoStream(true)
                }
                LpfMedia.MT_NONE -> {//不支持
                    engine?.stopLocalAudioStream(false)
                }
            }
            return
        }
        // To video only: audio is turned off with true, and video is turned on with false unless
        // it was already on under MT_AV.
        if (newType == LpfMedia.MT_VIDEO) {//视频
            when (oldType) {
                LpfMedia.MT_AV -> {//音视频
                    engine?.stopLocalAudioStream(true)
                }
                LpfMedia.MT_AUD -> {//音频
                    engine?.stopLocalAudioStream(true)
                    engine?.stopLocalVideoStream(false)
                }
                LpfMedia.MT_NONE -> { //不支持
                    engine?.stopLocalVideoStream(false)
                }
            }
            return
        }
        // To audio plus video: whichever stream the old type lacked is turned on with false.
        if (newType == LpfMedia.MT_AV) {//音视频
            when (oldType) {
                LpfMedia.MT_AUD -> {//音频
                    engine?.stopLocalVideoStream(false)
                }
                LpfMedia.MT_VIDEO -> {//视频
                    engine?.stopLocalAudioStream(false)
                }
                LpfMedia.MT_NONE -> { //不支持
                    engine?.stopLocalAudioStream(false)
                    engine?.stopLocalVideoStream(false)
                }
            }
        }
    }

    /**
     * Used only for logging; values that match no constant are printed as plain numbers.
     */
    private fun mediaTypeName(mediaType: Int): String {
        return when (mediaType) {
            LpfMedia.MT_AUD -> "MT_AUD"
            LpfMedia.MT_AV -> "MT_AV"
            LpfMedia.MT_NONE -> "MT_NONE"
            LpfMedia.MT_VIDEO -> "MT_VIDEO"
            else -> mediaType.toString()
        }
    }

    override fun changeLiveRoomType(params: LiveRoomTypeParams, callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>) {
        val sid = manager?.getCommonViewModel()?.getSid()
        // Same sid guard as changeLiveMediaType: null or 0 or less fails with -1.
        if (sid == null || sid <= 0) {
            Logger2.info("BroadcastViewModel", "changeLiveRoomType() sid is invalid")
            callBack.onDataNotAvailable(-1, "sid is invalid")
            return
        }

        val req = LpfMedia.ChangeLiveRoomTypeReq().apply {
            this.sid = sid

            // Each optional param is copied only when non-null, so unset ones keep the request's
            // defaults.
            with(params.targetLiveBzType) {
                if (this != null) {
                    this@apply.targetLiveBzType = this
                }
            }
            with(params.originInterconnectBzType) {
                if (this != null) {
                    this@apply.originInterconnectBzType = this
                }
            }
            with(params.targetInterconnectBzType) {
                if (this != null) {
                    this@apply.targetInterconnectBzType = this
                }
            }
            with(params.extend) {
                if (this != null) {
                    this@apply.extend = this
                }
            }
            this.positionStretchType = 2
        }
        LiveMediaService.changeLiveRoomType(req, object : ServiceUtils.RetryCallback<LpfMedia.ChangeLiveRoomTypeResp>() {
            override fun get() = newResponse()

            override fun onMessageSuccess(msg: ResponseMessage<LpfMedia.ChangeLiveRoomTypeResp>) {
                Logger2.info("BroadcastViewModel", "changeLiveRoomType.onMessageSuccess ${msg.message}")
                // Success needs code 0 in the reply; otherwise the whole message's text is passed
                // as the error description.
                if (msg.message.code == 0) {
                    callBack.onDataLoaded(msg.message)
                } else {
                    callBack.onDataNotAvailable(msg.message.code, msg.message.toString())
                }
            }

            override fun onMessageFail(errCode: ServiceFailResult, ex: Exception?) {
                Logger2.info("BroadcastViewModel", "changeLiveRoomType onMessageFail ${errCode.code} - ${errCode.description} ${ex?.message}")
                callBack.onDataNotAvailable(errCode.code, errCode.description)
            }

            internal fun newResponse(): LpfMedia.ChangeLiveRoomTypeResp {
                return LpfMedia.ChangeLiveRoomTypeResp()
            }
        })
        Logger2.info("BroadcastViewModel", "changeLiveRoomType $req")
    }
}
