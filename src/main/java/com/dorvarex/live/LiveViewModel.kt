/*
 * Holds the state of one live room screen. It builds the live SDK lazily over a component manager
 * for the room, then attaches watcher listeners that turn stream and business-type changes into
 * LiveData values. It sends like, like-check, unlike, user-info and report requests through
 * ServiceMessenger, and a small callback adapter decodes each JSON reply with
 * convertProtoResultToGson. roomId must be set before the first getLiveSdkInstance or
 * resetListeners call, because the manager is created from it only once. The host's light sensor
 * feeds a dark-room flag. Teardown runs through release, which acts once, and through onCleared.
 */
package com.dorvarex.live

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.event.UserLikeChangedEvent
import com.dorvarex.callme.commonresource.request.CommonResourceRequest
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.live.athena.ComponentApis
import com.dorvarex.live.athena.ComponentRegistry
import com.dorvarex.live.bean.AcceptMicMessageInfo
import com.dorvarex.live.business.ILiveSdk
import com.dorvarex.live.business.LiveSdkImpl
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfMedia
import com.yy.liveplatform.proto.nano.LpfUser
import com.dorvarex.callme.personal.api.IUserInfoService
import tv.athena.core.axis.AxisHub
import tv.athena.klog.api.LogWrapper
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.wath.LiveStatus
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.base.manager.CommonViewModel
import tv.athena.live.base.manager.LiveRoomComponentManager
import tv.athena.live.component.videoeffect.IVideoEffectService
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.toast.ToastUtil

/**
 * Implements SensorEventListener so that the ViewModel itself receives the light readings that
 * registerSensor subscribes it to.
 */
class LiveViewModel : ViewModel(), SensorEventListener {
    var isMuted = false
    /**
     * True only when statusCode is 2. statusCode starts at -1, and RoomInfoBzTypeListener can move
     * it to 1, so this stays false until statusCode is set to 2.
     */
    val isLiveInProgress: Boolean
        get() = statusCode == 2
    var matchInfo: MatchInfoBean? = null
    /**
     * The other user's line stream while it is LIVING. The mic listener sets and clears it, and
     * notifyCloseConnection reads it to remove that user's video.
     */
    private var streamInfo: LineStreamInfo? = null
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    /**
     * Makes release run its steps only on the first call.
     */
    private var released: Boolean = false
    /**
     * Built once by initLiveSdk. Read it only through getLiveSdkInstance, so that the first read
     * creates it instead of throwing.
     */
    private lateinit var liveSdk: ILiveSdk
    var commonViewModel: CommonViewModel? = null
        private set
    var bean: AcceptMicMessageInfo? = null
    var isLinking = false
    var isPaused = false
    /**
     * Kept so that releaseResources can deinit the manager. It is set to null afterwards, so a
     * later release skips that step.
     */
    private var liveRoomComponentManager: LiveRoomComponentManager? = null
    /**
     * One of the two uids that isStreamingUser accepts. changeRoomType also falls back to it for
     * the kick uid.
     */
    var streamUid: Long = 0L
    /**
     * Read only when the component manager is first created. Changing it later does not affect an
     * SDK that already exists.
     */
    var roomId: Long = 0L
    var statusCode: Int = -1
    var mediaToken: String? = null
    var lastTime = 0L
    var liveMode = 1
    val hasMediaToken: Boolean
        get() = !TextUtils.isEmpty(mediaToken)

    val previewState = MutableLiveData<Boolean>()
    val playingState = MutableLiveData<Boolean>()
    val streamState = MutableLiveData<StreamState>()
    val micOnState = MutableLiveData<Boolean>()
    val muteState = MutableLiveData<Boolean>()
    val likeStatus = MutableLiveData<Boolean>()
    val otherState = MutableLiveData<Boolean>()
    val linkState = MutableLiveData<Boolean>()
    val streamUserData = MutableLiveData<LpfUser.UserInfo>()
    val linkUserData = MutableLiveData<LpfUser.UserInfo>()
    val userInfoData = MutableLiveData<UserInfo>()
    /**
     * Asked once from IUserInfoService. If the service or its answer is null, this stays null and
     * isHostUser is false.
     */
    val myUserInfo: UserInfo? by lazy { AxisHub.getService(IUserInfoService::class.java)?.getMyUserInfo() } //自己的信息
    val statusData = MutableLiveData<Boolean>()
    val bonusTipsData = MutableLiveData<BonusTipsBean>()

    /**
     * refreshEvent is fired by RoomInfoBzTypeListener, kickEvent carries the uid chosen in
     * changeRoomType, and reportEvent is fired by notifyCloseConnection.
     */
    val intEvent = SingleLiveEvent<Int>()
    val refreshEvent = SingleLiveEvent<Void>()
    val kickEvent = SingleLiveEvent<Long>()
    val reportEvent = SingleLiveEvent<Pair<String, String>>()

    /**
     * Holds getUserInfo replies keyed by uid. Entries are only added, so a second request for the
     * same uid is answered from here without a message.
     */
    private val likedUsers = hashMapOf<Long, UserInfo>() // 已获取的用户信息缓存
    var stage = 1

    val isHostUser: Boolean
        get() {
            // Type 2 marks a host. A missing user info or a null type gives false.
            val userInfo = myUserInfo ?: return false
            return userInfo.type != null && userInfo.type == 2.toByte()
        }

    val isHostUserFromData: Boolean
        get() {
            // Same host test as isHostUser, but applied to whatever user getUserInfo last
            // published into userInfoData.
            val userInfo = userInfoData.value ?: return false
            return userInfo.type != null && userInfo.type == 2.toByte()
        }

    /**
     * 模式二
     */
    val isModeTwo: Boolean
        get() = liveMode == 2

    /**
     * 模式三
     */
    val isModeThree: Boolean
        get() = liveMode == 3


    /**
     * Removes the listeners before adding them, so repeated calls leave exactly one set attached.
     * The SDK is built first because both steps need it.
     */
    fun resetListeners() {
        initLiveSdk()
        toggleRoomListeners(false)
        toggleRoomListeners(true)
    }

    private fun initLiveSdk() {
        // The guard limits creation to once per ViewModel. After releaseResources the manager is
        // gone but liveSdk stays set, so this block does not run again.
        if (!::liveSdk.isInitialized) {
            // The manager is keyed by roomId and the current uid at the moment of creation.
            val manager = ComponentRegistry.createComponentManager(roomId, getUid())
            manager.activateThunderHandle()
            val componentApis = ComponentApis(manager)
            liveRoomComponentManager = manager
            AxisHub.getService(IVideoEffectService::class.java)?.init()
            liveSdk = LiveSdkImpl(componentApis)

            getLiveSdkInstance().setArea(1)
            commonViewModel = liveSdk.getCommonViewModel()
        }
    }

    private fun toggleRoomListeners(boolean: Boolean) {
        if (boolean) {
            addRoomListeners()
        } else {
            removeRoomListeners()
        }
    }

    /**
     * Every path to the SDK goes through here, so the lazy build happens on first use whichever
     * method comes first.
     */
    fun getLiveSdkInstance(): ILiveSdk {
        initLiveSdk()
        return liveSdk
    }

    /**
     * 点赞用户
     */
    fun likeUser(uid: Long) {
        // The request body is {"likeUid": uid}.
        val json = JsonObject().apply {
            Logger2.verbose("LiveViewModel", "likeUser uid:$uid")
            addProperty("likeUid", uid)
        }.toString()

        // LikeUserCallback decodes the reply into a Boolean. A true result also posts
        // UserLikeChangedEvent on RxBus. A failed message leaves likeStatus unchanged.
        ServiceMessenger.sendMessage("callme_user", "likeUser", json, LikeUserCallback(object : IMessageCallback3<Boolean> {
            override fun onMessageFail(errorCode: Int, exception: Exception?) {}
            override fun onMessageSuccess(data: Boolean?, resultCode: Int, errReason: String) {
                Logger2.verbose("LiveViewModel", "likeUser success")
                // Receives the decoded value as it is, so a reply that cannot be parsed sets
                // likeStatus to null.
                likeStatus.value = data
                if (data != null && data) {
                    RxBus.getDefault().post(UserLikeChangedEvent())
                }
            }
        }), "", HashMap<String, String>(), true)
    }

    fun canInvite(): Boolean {
        // All five conditions must hold. canJoinLink is the same check with the host test negated,
        // so for a given state at most one of the two is true.
        return isHostUserFromData && isLiveInProgress && AppConfig2.isSyncEnabled && !isLinking && !isPaused
    }

    fun canJoinLink(): Boolean {
        return !isHostUserFromData && isLiveInProgress && AppConfig2.isSyncEnabled && !isLinking && !isPaused
    }

    /**
     * matchId defaults to 0 and is always sent.
     */
    fun checkLikeUser(uid: Long, matchId: Long = 0L) {
        Logger2.verbose("LiveViewModel", "isLikeUser uid:$uid")
        val json = JsonObject().apply {
            addProperty("likeUid", uid)
            addProperty("matchId", matchId)
        }.toString()

        ServiceMessenger.sendMessage("callme_user", "isLikeUser", json, LikeCheckCallback(object : IMessageCallback3<Boolean> {
            override fun onMessageFail(errorCode: Int, exception: Exception?) {}
            override fun onMessageSuccess(data: Boolean?, resultCode: Int, errReason: String) {
                // The answer lands in muteState, which is exposed as likeSelectedState. A null
                // here means the reply could not be parsed.
                muteState.value = data
            }
        }), "", HashMap<String, String>(), true)
    }

    /**
     * Calls releaseResources whether or not release already ran. After an earlier release the
     * manager is null, so only the listener removal repeats. deInit pairs with the init call in
     * initLiveSdk.
     */
    override fun onCleared() {
        super.onCleared()
        releaseResources()
        AxisHub.getService(IVideoEffectService::class.java)?.deInit()
    }

    private fun releaseResources() {
        // Goes through getLiveSdkInstance, so the SDK and its manager are created here if they did
        // not exist yet.
        toggleRoomListeners(false)
        liveRoomComponentManager?.let {
            Logger2.info("LiveViewModel", "liveRoomComponentManager.deInit")
            it.deInitComponent()
            liveRoomComponentManager = null
        }
    }

    private fun addRoomListeners() {
        // Business-type changes go to RoomInfoBzTypeListener, which may set statusCode to 1 and
        // fire refreshEvent.
        getLiveSdkInstance().getWatcherApi().setRoomInfoListener {
            it.onLiveBzTypeChange(RoomInfoBzTypeListener(this@LiveViewModel))
        }
        getLiveSdkInstance().getWatcherApi().setMicInfoListener {
            it.onStreamChange { position, liveStatus, mediaType, lineStreamInfo ->
                val state = streamState.value ?: StreamState()
                Logger2.debug("LiveViewModel", " onStreamChange position = $position  liveStatus = $liveStatus  mediaType = $mediaType lineStreamInfo = $lineStreamInfo")
                state.liveStatus = liveStatus
                state.streamInfo = lineStreamInfo
                this@LiveViewModel.streamState.value = state

                // A missing bzUid is treated as uid 0 for the identity check and for the published
                // user.
                val bzUid = lineStreamInfo.bzUid ?: 0L
                val isMe = getUid() == bzUid
                val userInfo = LpfUser.UserInfo()
                userInfo.uid = bzUid
                // LIVING: a stream of your own sets streamUserData. Another user's stream becomes
                // the linked user: streamInfo is kept for later removal, the pause flag is
                // cleared, linkUserData is set, and that uid becomes the room owner.
                if (liveStatus == LiveStatus.LIVING) {
                    onLiveStateChanged(bzUid, false)
                    if (isMe) {
                        streamUserData.value = userInfo
                    } else {
                        this@LiveViewModel.streamInfo = lineStreamInfo
                        isPaused = false
                        linkUserData.value = userInfo
                        commonViewModel?.setRoomOwnerUid(bzUid)
                    }
                } else if (liveStatus == LiveStatus.END) {
                    onLiveStateChanged(bzUid, true)
                    micOnState.value = true
                    if (isMe) {
                        streamUserData.value = null
                    } else {
                        this@LiveViewModel.streamInfo = null
                        linkUserData.value = null
                    }
                }
            }
        }
    }

    /**
     * Passing null detaches both listeners, which resetListeners relies on before it adds them
     * again.
     */
    private fun removeRoomListeners() {
        getLiveSdkInstance().getWatcherApi().setRoomInfoListener(null)
        getLiveSdkInstance().getWatcherApi().setMicInfoListener(null)
    }


    /**
     * A mutable holder shared across updates. Observers receive the same instance each time, so
     * they should read its fields when an emission arrives.
     */
    class StreamState {
        var liveStatus: LiveStatus? = null
        var streamInfo: LineStreamInfo? = null
    }

    fun getUid(): Long {
        return UidResolver.getUid()
    }

    private fun onLiveStateChanged(uid: Long, isStop: Boolean) {
        // Changes to your own stream leave playingState alone. For another user, playingState is
        // true at END and false at LIVING.
        if (uid == getUid()) return
        playingState.value = isStop
    }

    /**
     * sid and beReportUid are left out of the map when they are null, and the reporter is always
     * the current uid. ReportCallback shows a success toast when the code is 0 and the server's
     * msg otherwise.
     */
    fun reportUser(sid: Long?, beReportUid: Long?, illegalType: Int) {
        var packet = HashMap<String, Any>()
        sid?.let { packet["sid"] = it }
        packet["reportUid"] = getUid()
        beReportUid?.let { packet["beReportUid"] = it }
        packet["reportType"] = 2
        packet["illegalType"] = illegalType
        ServiceMessenger.sendMapWithCallback("callme_report", "report", packet, ReportCallback())
    }

    fun getUserInfo(uid: Long) {
        // On a cache hit no message is sent. The cached info is published only if the uid is the
        // stream or linked user; otherwise nothing happens.
        val userInfo = likedUsers[uid]
        if (userInfo != null) {
            if (isStreamingUser(uid)) {
                userInfoData.value = userInfo
            }
            return
        }

        val messageMap = HashMap<String, Any>()
        messageMap["uid"] = uid
        messageMap["basicInfoCheck"] = false

        // Both entries are always present here. A JsonIOException falls back to the body "{}".
        val json = if (messageMap.isNotEmpty()) {
            try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        // The streaming check runs when the reply arrives, so a user who has left by then is
        // cached but not shown. A failure clears userInfoData only while the uid is still
        // streaming or linked.
        ServiceMessenger.sendMessage("callme_user", "getUserInfo", json, UserInfoCallback(object : IMessageCallback3<UserInfo> {
            override fun onMessageFail(errorCode: Int, exception: Exception?) {
                //获取接口错误处理
                if (isStreamingUser(uid)) {
                    userInfoData.value = null
                }

            }

            override fun onMessageSuccess(data: UserInfo?, resultCode: Int, errReason: String) {
                if (data != null) {
                    likedUsers[uid] = data
                    if (isStreamingUser(uid)) {
                        userInfoData.value = data
                    }
                }


            }
        }), "", HashMap<String, String>(), true)
    }

    /**
     * Matches streamUid or the linked user's uid. With no linked user, only streamUid matches.
     */
    private fun isStreamingUser(uid: Long): Boolean {
        if (uid == streamUid || uid == linkUserData.value?.uid) {
            return true
        }
        return false
    }


    /**
     * The result goes to statusData, exposed as likeDeselected. A true result posts the same
     * UserLikeChangedEvent that likeUser posts.
     */
    fun unlikeUser(uid: Long) {
        val json = JsonObject().apply {
            Logger2.verbose("LiveViewModel", "unLikeUser uid:$uid")
            addProperty("likeUid", uid)
        }.toString()

        ServiceMessenger.sendMessage("callme_user", "delLikeUser", json, DelLikeCallback(object : IMessageCallback3<Boolean> {
            override fun onMessageFail(errorCode: Int, exception: Exception?) {

            }

            override fun onMessageSuccess(data: Boolean?, resultCode: Int, errReason: String) {
                statusData.value = data
                if (data != null && data) {
                    RxBus.getDefault().post(UserLikeChangedEvent())
                }
            }
        }), "", HashMap<String, String>(), true)
    }

    /** The user on the other side of the room, as the control bar reads it. */
    val userInfo: MutableLiveData<UserInfo> get() = userInfoData

    /**
     * These accessors return the same LiveData objects as the fields. For example, userInfo and
     * streamUserInfoData both return userInfoData, so writes through either one reach every
     * observer.
     */
    fun streamUserInfoData(): MutableLiveData<UserInfo> = userInfoData

    fun liveUserInfoData(): MutableLiveData<LpfUser.UserInfo> = linkUserData

    fun micOnState(): MutableLiveData<Boolean> = micOnState

    fun likeStatus(): MutableLiveData<Boolean> = likeStatus

    /** Whether the user on the other side is liked: checkLikeUser's answer, and the like observers' result. */
    fun likeSelectedState(): MutableLiveData<Boolean> = muteState

    fun likeDeselected(): MutableLiveData<Boolean> = statusData

    /** The dark-environment hint: the light sensor's reading. */
    fun pastMsgHint(): MutableLiveData<Boolean> = linkState

    fun bonusTipsData(): MutableLiveData<BonusTipsBean> = bonusTipsData

    /** The bar's camera switch: whether the own preview shows. */
    fun cameraStatus(): MutableLiveData<Boolean> = previewState

    /** The bar's small-window switch. */
    fun smallWindow(): MutableLiveData<Boolean> = otherState

    fun getMyUserInfo3(): UserInfo? = myUserInfo

    /**
     * Returns the current user's uid, the same value as getUid.
     */
    fun getHostUid(): Long = getUid()

    fun reportViolation(sid: Long?, beReportUid: Long?, illegalType: Int) = reportUser(sid, beReportUid, illegalType)

    /** The control bar starts watching the room's light once it shows; the host's sensor only. */
    fun startPublish() = initSensor()

    /**
     * Before initSensor runs, or for a user who is not a host, sensorManager is null, so this call
     * and onPagePause do nothing.
     */
    fun onPageResume() = registerSensor()

    fun onPagePause() = unregisterSensor()

    fun startPreview(container: ViewGroup) {
        getLiveSdkInstance()?.startPreview(container)
    }

    fun stopPreview() {
        getLiveSdkInstance()?.stopPreview()
    }

    private fun stopLive() {
        getLiveSdkInstance()?.stopLive()
    }

    /**
     * Only hosts get the SensorManager and the light sensor. For other users both stay null.
     */
    fun initSensor() {
        if (isHostUser) {
            sensorManager = AppConfig2.appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
        }
    }

    fun registerSensor() {
        // Delivers readings at the UI rate to onSensorChanged until unregisterSensor is called.
        sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun unregisterSensor() {
        sensorManager?.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent) {
        // Only readings with accuracy above MEDIUM, that is HIGH, count. values[0] is in lux. For
        // example, 4.5 lux gives true, 50 lux gives false, and a low-accuracy reading is ignored,
        // so the flag keeps its last value.
        if (event.accuracy > SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            linkState.value = event.values[0] < 10
        }
    }

    /**
     * Unbinds, stops the live stream, then drops the listeners and the manager, in that order.
     * onCleared still calls releaseResources later.
     */
    fun release() {
        if (released) return
        released = true
        unbindLiveInfo()
        stopLive()
        releaseResources()
    }

    fun unbindLiveInfo() {
        // The result is only logged.
        getLiveSdkInstance().unBindLiveInfo(callBack = UnbindCallback())
    }

    /**
     * Clears the link first, then unbinds. matchTask runs only when the unbind succeeds; on
     * failure only a warning is logged.
     */
    fun startMatchTask(matchTask: () -> Unit) {
        notifyCloseConnection()
        getLiveSdkInstance().unBindLiveInfo(callBack = MatchTaskCallback(matchTask))
    }

    /**
     * Clears the linked user and fires reportEvent. The other user's video is removed only when
     * both the stream id and the uid are known. streamInfo itself is kept.
     */
    fun notifyCloseConnection() {
        Logger2.info("LiveViewModel", " notifyCloseConnection !!!! ")
        linkUserData.value = null
        reportEvent.call()
        val id = streamInfo?.mediaStreamId
        val uid = streamInfo?.mediaStreamUid
        if (id != null && uid != null) {
            getLiveSdkInstance().removeVideo(id, uid)
        }
    }

    /**
     * A failure or a null reply leaves bonusTipsData as it was.
     */
    fun fetchBonusTips(uid: Long, sid: Long) {
        CommonResourceRequest.getUserBonus(uid, object : IMessageCallback3<BonusTipsBean> {
            override fun onMessageFail(errorCode: Int, exception: Exception?) {

            }

            override fun onMessageSuccess(data: BonusTipsBean?, resultCode: Int, errReason: String) {
                if (data != null) {
                    bonusTipsData.value = data
                }
            }
        }, sid)
    }

    fun changeRoomType(leaveOnFail: Boolean) {
        // On failure, code 101 always fires kickEvent, code -4 fires it only when leaveOnFail is
        // true, and other codes are only logged. For example, code -4 with leaveOnFail false does
        // nothing.
        getLiveSdkInstance().changeLiveRoomType(LiveRoomTypeParams(1, 1, 1), object : IDataCallback<LpfMedia.ChangeLiveRoomTypeResp> {
            override fun onDataLoaded(result: LpfMedia.ChangeLiveRoomTypeResp) {
                Logger2.debug("LiveViewModel", " changeLiveRoomType succeed , result = ${result.code}")
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                Logger2.error("LiveViewModel", " changeLiveRoomType failed , errorCode = $errorCode desc = $desc")
                // The kick uid is the published user's uid, or streamUid when no user is
                // published.
                val uid = userInfoData.value?.uid ?: streamUid
                if (errorCode == 101) {
                    kickEvent.value = uid
                } else if (leaveOnFail) {
                    if (errorCode == -4) {
                        kickEvent.value = uid
                    }
                }
            }
        })
    }

    companion object

    /**
     * Adapts the raw service reply to IMessageCallback3. get supplies the empty proto that the
     * reply fills, message.data is decoded as UserInfo JSON, and the server's code and msg are
     * passed along. A parse failure hands on null with that code.
     */
    internal class UserInfoCallback(private val callback: IMessageCallback3<UserInfo>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val result = convertProtoResultToGson<UserInfo>(response.message.data, object : TypeToken<UserInfo>() {})
            Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $result origin =${response.message.data}")
            callback?.onMessageSuccess(result, response.message.code,
                    response.message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }
    }

    /**
     * A failed message shows no toast.
     */
    internal class ReportCallback : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            if (response.message.code == 0) {
                ToastUtil.showRes(R.string.live_report_success)
            } else {
                ToastUtil.showText(response.message.msg)
            }
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {

        }
    }


    /**
     * Same adapter pattern as UserInfoCallback, decoding a Boolean for delLikeUser.
     */
    internal class DelLikeCallback(private val callback: IMessageCallback3<Boolean>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val result = convertProtoResultToGson<Boolean>(response.message.data, object : TypeToken<Boolean>() {})
            Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $result origin =${response.message.data}")
            callback?.onMessageSuccess(result, response.message.code,
                    response.message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }
    }

    /**
     * Same adapter pattern, decoding the Boolean answer for isLikeUser.
     */
    internal class LikeCheckCallback(private val callback: IMessageCallback3<Boolean>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val result = convertProtoResultToGson<Boolean>(
                    response.message.data, object : TypeToken<Boolean>() {})

            Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $result origin =${response.message.data}")
            callback?.onMessageSuccess(result, response.message.code,
                    response.message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }
    }

    /**
     * Same adapter pattern, decoding the Boolean result for likeUser.
     */
    internal class LikeUserCallback(private val callback: IMessageCallback3<Boolean>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {

            val result = convertProtoResultToGson<Boolean>(
                    response.message.data, object : TypeToken<Boolean>() {})

            Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $result origin =${response.message.data}")
            callback?.onMessageSuccess(result, response.message.code,
                    response.message.msg)
        }
    }

    /**
     * On success, micOnState takes the requested micOn value. On failure it is left unchanged and
     * only a log line is written.
     */
    internal class OpLivePositionCallback(private val micOn: Boolean, private val viewModel: LiveViewModel) : IDataCallback<LpfLiveinterconnect.OpLivePositionResp> {
        override fun onDataLoaded(result: LpfLiveinterconnect.OpLivePositionResp) {
            LogWrapper.info("LiveViewModel", "opLivePositionReq success,result:$result")
            viewModel.micOnState.value = micOn
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            LogWrapper.info("LiveViewModel", "opLivePositionReq fail,errorCode:$errorCode,desc:$desc")
        }
    }

    /**
     * Logs the unbind result and does nothing else.
     */
    internal class UnbindCallback : IDataCallback<Int> {

        override fun onDataLoaded(code: Int) {
            Logger2.debug("LiveViewModel", " unBindLiveInfo.onDataLoaded: $code")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            Logger2.warn("LiveViewModel", " unBindLiveInfo.onDataNotAvailable: $errorCode")
        }
    }

    /**
     * matchTask runs before the log line, and only when the unbind succeeds.
     */
    internal class MatchTaskCallback(private val matchTask: () -> Unit) : IDataCallback<Int> {
        override fun onDataLoaded(code: Int) {
            matchTask.invoke()
            Logger2.debug("LiveViewModel", " unBindLiveInfo.onDataLoaded: $code")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            Logger2.warn("LiveViewModel", " unBindLiveInfo.onDataNotAvailable: $errorCode")
        }
    }

    /**
     * The optional action runs only on success.
     */
    internal class CloseInterconnectCallback(private val action: (() -> Unit)?) : IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp> {

        override fun onDataLoaded(result: LpfLiveinterconnect.CloseLiveInterconnectResp) {
            action?.invoke()
            Logger2.debug("LiveViewModel", " closeLiveInterconnectReq  success result = ${result.code}  msg = ${result.message} ")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            Logger2.error("LiveViewModel", " closeLiveInterconnectReq  failed errorCode = $errorCode ")
        }
    }
}

/**
 * 将服务端返回的 json 数据转换为对应类型，解析失败时返回 null
 */
private inline fun <reified T> convertProtoResultToGson(data: String, typeToken: TypeToken<T>): T? {
    // T is used only for the log line; the target type comes from typeToken. Only
    // JsonSyntaxException is caught and turned into null, so other exceptions reach the caller.
    Logger2.info("ServiceWorker", "gsonConvert type R is " + T::class.java.simpleName)
    return try {
        Gson().fromJson<T>(data, typeToken.type)
    } catch (e: JsonSyntaxException) {
        Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
        e.printStackTrace()
        null
    }
}
