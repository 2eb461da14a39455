/*
 * Runs the video area of a live room: the local camera preview and the remote partner's video
 * share two overlapping containers, one full-screen and one small corner window. It also drives
 * room entry: pre-publish the local stream, bind the room with startLive, then invite the matched
 * guest or accept an invite. LiveViewModel LiveData observers and a live SDK event listener feed
 * updateMicStatus and handleRemoteVideoPlay, which subscribe or drop remote video and fix
 * SurfaceView stacking. prePublished and pendingLiveStart link the pre-publish callback to
 * startLiveOrQueue, so a start request that arrives early is replayed after pre-publish succeeds.
 * observeViewModel must run first in onViewCreated, because it assigns liveViewModel.
 */
package com.dorvarex.live.video

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.bean.NetWorkState
import com.dorvarex.callme.framework.broadcast.NetWorkStateReceiver
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.fragment.PlayVideoFragment as ShameVideoFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.getAllChildViews
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.IInviteLiveRoomCallback
import com.dorvarex.live.CallmeLiveFragment
import com.dorvarex.live.IAcceptLinkMicCallback
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveEnterParams
import com.dorvarex.live.bean.AcceptMicMessageInfo
import com.dorvarex.live.impl.LiveApiImpl
import com.dorvarex.live.report.MetricsLiveReporter
import com.dorvarex.live.screenshot.GLSurfaceViewUtils
import com.dorvarex.live.video.uploadlog.UploadLogThrottle
import com.dorvarex.live.viewmodel.MatchViewModel
import com.google.gson.JsonObject
import com.thunder.livesdk.ThunderNotification
import com.thunder.livesdk.video.ThunderPreviewView
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.videoplayer.opengles.YMFPlayerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_video_area_new.*
import tv.athena.core.axis.AxisHub
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.api.wath.LiveStatus
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

/**
 * Log tag shared by the fragment and its nested callbacks; InviteCallback is not inner, so it
 * reads this top-level constant.
 */
private const val TAG = "VideoFragment"

/**
 * Message code handled by UiHandler; it is queued 30 s after connectivity is lost and cleared when
 * connectivity returns.
 */
private const val MSG_WHAT_END_LIVE = 500

class VideoFragment : BaseFragment(), IInviteLiveRoomCallback, IAcceptLinkMicCallback, IMatchSuccessCallback {

    /**
     * Assigned in observeViewModel during onViewCreated; anything that runs earlier, or in
     * onDestroy without a created view, must check hasLiveViewModel first.
     */
    private lateinit var liveViewModel: LiveViewModel

    /**
     * Assigned in observeViewModel; AcceptLinkMicCallback uses it to restart matching after a
     * failed accept.
     */
    private lateinit var matchViewModel: MatchViewModel

    //进房和预推流确保onViewCreated先执行，
    private var prePublished: Boolean = false
    //预推流未完成时，暂存待开播的sid和liveBzType
    private var pendingLiveStart: Pair<Long, Int>? = null

    /**
     * The no-argument Handler takes the Looper of the thread that constructs the fragment; any END
     * message it receives closes the host activity.
     */
    private val uiHandler = UiHandler()

    /**
     * Latched to true by the first non-null userInfoData value; after that, later emissions are
     * ignored, so the guest-info branch starts pre-publish at most once.
     */
    private var hasGuest: Boolean = false

    /**
     * Created lazily and registered in onCreateView; onDestroyView unregisters it.
     */
    private var networkStateReceiver: NetWorkStateReceiver? = null
    /**
     * RxBus subscription created in onCreateView and disposed in onDestroyView.
     */
    private var netStateDisposable: Disposable? = null

    //记录远端视频加载时间
    private var remotePlayStartMillis: Long = 0
    //记录远端流断开
    private var remoteVideoStopped: Boolean = false

    /**
     * Set at the end of onViewCreated; reportLiveMetrics measures pull latency from this moment.
     */
    private var viewCreatedTime: Long = 0

    /**
     * Width of the corner window in pixels; at a density of 3 this is 270 px, which makes
     * smallHeight 540 px.
     */
    private val smallWidth = DisplayUtils.dpToPx(90f)//宽
    private val smallHeight = smallWidth * 2//高

    /**
     * Margins that anchor the corner window to the bottom-end of root_video_layout in
     * layoutVideoPair.
     */
    private val smallBottomMargin = DisplayUtils.dpToPx(50f)//底部距离
    private val smallEndMargin = DisplayUtils.dpToPx(8f) //右侧距离

    companion object {
        @JvmStatic
        fun newInstance(): VideoFragment {
            return VideoFragment()
        }
    }

    /**
     * Reports whether the lateinit property has been assigned, so onDestroy can skip SDK cleanup
     * when onViewCreated never ran.
     */
    private fun hasLiveViewModel(): Boolean {
        return ::liveViewModel.isInitialized
    }

    /**
     * Inner class so handleMessage can reach the fragment's activity.
     */
    inner class UiHandler : Handler() {

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Codes other than MSG_WHAT_END_LIVE are ignored; a null message also falls through.
            when (msg?.what) {
                MSG_WHAT_END_LIVE -> {
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Starts from statusCode and is overridden by the accept message's roomType when that is
     * positive. If the value is still zero or less, a host falls back to 1. Example: statusCode 0,
     * no accept message, host gives 1; the same state for a guest gives 0, and initLiveStreams
     * then skips pre-publish.
     */
    private val liveBzType: Int
        get() {
            var roomType = liveViewModel.statusCode
            liveViewModel.bean?.let { acceptMicMessageInfo ->
                if (acceptMicMessageInfo.roomType > 0) {
                    roomType = acceptMicMessageInfo.roomType
                }
            }
            if (roomType <= 0) {
                if (liveViewModel.isHostUser) {
                    roomType = 1
                }
            }
            return roomType
        }

    /**
     * Prefers the accept message's sid when it is positive, else uses roomId. Example: sid 0,
     * roomId 123 gives 123. The result can still be -1 or 0 when roomId is not positive, and
     * startLive rejects such values.
     */
    private val liveSid: Long
        get() {
            var liveSid: Long = -1
            liveViewModel.bean?.let { acceptMicMessageInfo ->
                if (acceptMicMessageInfo.sid > 0) {
                    liveSid = acceptMicMessageInfo.sid
                }
            }
            if (liveSid <= 0) {
                liveSid = liveViewModel.roomId
            }
            return liveSid
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The receiver and the RxBus subscription are set up before the view exists, so a
        // connectivity drop is noticed for the whole view lifetime; both are torn down in
        // onDestroyView.
        registerNetworkReceiver()
        subscribeNetState()
        return inflater.inflate(R.layout.fragment_video_area_new, null)//fragment_video_area_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the display awake during the call; onDestroy clears the flag.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //需前置
        observeViewModel()
        // Needs liveViewModel, which observeViewModel has just assigned; moving this line above
        // that call would throw UninitializedPropertyAccessException.
        liveViewModel.getLiveSdkInstance().registerAbsThunderEventListener(thunderListener)
        // Has an effect only when a media token already exists.
        scheduleLiveCheck()

        viewCreatedTime = System.currentTimeMillis()
        Logger2.debug(TAG, "VideoFragment onViewCreated")
    }

    /**
     * When a media token exists, waits 2 s on the main thread, then shows the token-based video
     * fragment in the big container and dismisses the parent's invite and match dialogs. The
     * activity and view checks keep a delayed run from touching a torn-down fragment. The
     * disposable goes to addDisposable so it can be cancelled with the fragment.
     */
    private fun scheduleLiveCheck() {
        if (liveViewModel.hasMediaToken) {
            val disposable = AndroidSchedulers.mainThread().scheduleDirect({
                if (activity != null && !isViewDestroyed()) {
                    showShameFragmentLocal()
                    resetLiveFragmentLocal()
                }
            }, 2000, TimeUnit.MILLISECONDS)
            addDisposable(disposable)
        }
    }

    private fun registerNetworkReceiver() {
        if (networkStateReceiver == null) {
            networkStateReceiver = NetWorkStateReceiver()
        }
        // Listens for the platform connectivity broadcast; subscribeNetState reacts to
        // NetWorkState events on RxBus.
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        val context = context
        if (context != null) {
            context.registerReceiver(networkStateReceiver, intentFilter)
        }
    }

    private fun subscribeNetState() {
        // Each NetWorkState event triggers a fresh connectivity check instead of reading the
        // event. Offline shows a toast and queues END after 30,000 ms. Repeated offline events
        // each queue another END, and the first one due finishes the activity. Online removes
        // every pending message and callback.
        netStateDisposable = RxBus.getInstance().toObservable(NetWorkState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // After detach there is no context, so the event is dropped.
                    val context = context ?: return@subscribe
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtil.show(R.string.home_net_work_error_1)
                        uiHandler.sendEmptyMessageDelayed(MSG_WHAT_END_LIVE, 30 * 1000L)
                    } else {
                        uiHandler.removeCallbacksAndMessages(null)
                    }
                }
    }

    /**
     * Needs parsed userInfo; without it the method logs and returns false without calling the SDK.
     * Otherwise it sends the accept with the message's position and extend (null extend becomes an
     * empty string). The result goes to AcceptLinkMicCallback, which times the request from
     * startTime.
     */
    private fun acceptInvite(acceptMicMessageInfo: AcceptMicMessageInfo): Boolean {
        val userInfo = acceptMicMessageInfo.userInfo
        if (userInfo == null) {
            Logger2.error(TAG, " acceptInviteAndLinkMic failed, message connot be parsed, acceptMicMessageInfo --> ${acceptMicMessageInfo}")
            return false
        }

        val startTime = System.currentTimeMillis()
        Logger2.debug(TAG, "inviteLiveInterconnectUnicast：$acceptMicMessageInfo")
        liveViewModel.getLiveSdkInstance()?.getLinkMicApi()?.acceptInviteLiveInterconnectReq(userInfo, 1, acceptMicMessageInfo.position, acceptMicMessageInfo.extend
                ?: "", AcceptLinkMicCallback(startTime))
        return true
    }

    /**
     * Invites are allowed only while live is in progress and both the invite target (streamUid)
     * and lastTime, which inviteGuestOnMic sends as matchId, are positive.
     */
    private fun canInviteGuest(): Boolean {
        return if (liveViewModel.isLiveInProgress) {
            //inviteUid和matchId都有效，才发送上麦邀请
            liveViewModel.streamUid > 0 && liveViewModel.lastTime > 0
        } else {
            false
        }
    }

    /**
     * Nested class without a fragment reference, so it only logs, toasts and reports latency.
     * Error code 1 suppresses the network toast, and a failure reports a cost of 0.
     */
    private class InviteCallback(var startTime: Long) : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
        override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            val consumedTime = System.currentTimeMillis() - startTime
            Logger2.debug(TAG, "inviteGuestOnMic, applyConnectReq onDataLoaded succeed consumedTime = " + consumedTime)
            MetricsLiveReporter.reportCostTime(consumedTime, 50463)
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            Logger2.error(TAG, "inviteGuestOnMic, applyConnectReq onDataNotAvailable errorCode:$errorCode  desc= $desc")
            if (errorCode != 1) {
                ToastUtil.show(R.string.home_net_work_error_1)
            }
            MetricsLiveReporter.reportCostTime(0, 50463)
        }
    }

    /**
     * Does nothing when canInviteGuest is false. Otherwise it sends an invite to streamUid in the
     * current roomId. The extend JSON marks the method as match and carries lastTime as matchId
     * and the caller's uid; roomId is also passed as the token.
     */
    private fun inviteGuestOnMic() {
        if (canInviteGuest()) {
            val extendObj = JsonObject()
            extendObj.addProperty("inviteMethod", "match")
            extendObj.addProperty("matchId", liveViewModel.lastTime)
            extendObj.addProperty("inviteUserUid", liveViewModel.getUid())

            Logger2.debug(TAG, "start inviteGuestOnMic, inviteUid = ${liveViewModel.streamUid}")
            val startTime = System.currentTimeMillis()
            val currSid = liveViewModel.roomId
            LiveApiImpl.inviteLiveInterconnect(
                    sid = currSid,
                    uid = liveViewModel.streamUid,
                    token = currSid,
                    callback = InviteCallback(startTime),
                    extendInfo = extendObj.toString()
            )
        }
    }

    private fun observeViewModel() {

        // Activity-scoped, so this fragment shares one LiveViewModel with its parent and siblings;
        // activity!! throws if the fragment is not attached.
        val parentViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)
        liveViewModel = parentViewModel
        // Null values are skipped. true binds the local preview into the small container and
        // resumes local video; false stops the preview and empties that container. Stacking is
        // then recomputed for the new content.
        parentViewModel.previewState.observe(this, Observer {
            it?.let { isMute ->
                bindVideoContainer(smallVideoContainer, isMute)
                refreshVideoLayout()
            }
        })

        // Non-null values switch which container is full-screen.
        parentViewModel.otherState.observe(this, Observer {
            it?.let { showTop ->
                swapVideoContainers(showTop)
            }
        })

        parentViewModel.userInfoData.observe(this, Observer {
            if (hasGuest) {
                return@Observer
            }
            // A null value leaves hasGuest false, so a later non-null value is still handled.
            hasGuest = it != null
            // Pre-publishes only when no business type is known yet. The type is 1, or 3 when the
            // info's type is not 2 and the user is not the host. Example: info type 1 for a guest
            // gives 3; info type 2 gives 1; a host gives 1.
            if (liveBzType <= 0 && it != null) {
                var bzType = 1
                if (it.type != 2.toByte() && !liveViewModel.isHostUser) {
                    bzType = 3
                }
                liveSid
                if (bzType > 0) {
                    startPrePublish(bzType)
                }
            }
        })

        // Any emission clears whichever container does not hold the local preview.
        parentViewModel.reportEvent.observe(this, Observer {
            clearVideoContainers()
        })

        // Same activity scope as LiveViewModel, so match state is shared with the parent.
        val currentViewModel = ViewModelProviders.of(requireActivity()).get(MatchViewModel::class.java)
        matchViewModel = currentViewModel

        // Both steps read liveViewModel, so they run after it is assigned above.
        initLiveStreams()
        observeLiveEvents()
    }

    /**
     * Remote audio is muted on entry. Remote video stays on when live is already in progress, else
     * it is muted too. The preview is bound before pre-publish so the user sees themselves at
     * once. With a media token, the method returns before pre-publish, and prePublished keeps its
     * current value.
     */
    private fun initLiveStreams() {
        with(liveViewModel.getLiveSdkInstance()) {
            stopAllRemoteAudioStreams(true)
            if (!liveViewModel.isLiveInProgress) {
                stopAllRemoteVideoStreams(true)
            }
        }

        // 先显示本地视频
        bindPreviewContainer()

        if (liveViewModel.hasMediaToken) {
            //媒体票据存在的情况下，不需要重新预推流
            return
        }

        // Cleared before the SDK call so startLiveOrQueue queues any start request until the
        // callback reports success.
        prePublished = false //预推流开始
        val liveBzType = liveBzType
        Logger2.debug(TAG, "try to start prePublishStream, liveBzType -> $liveBzType")
        if (liveBzType > 0) {
            startPrePublish(liveBzType)
        }
    }

    /**
     * On result 0 the callback sets prePublished. With no queued request it calls
     * tryStartLiveForMatch, reading liveSid and liveViewModel.bean when the callback runs. A
     * queued request is replayed with its stored sid and type, then cleared. A non-zero result
     * leaves prePublished false and keeps the queued request. Latency is reported either way, and
     * failure reports 0.
     */
    private fun startPrePublish(liveBzType: Int) {
        val prePublishStartTime = System.currentTimeMillis()
        liveViewModel.getLiveSdkInstance().prePublishStream(liveViewModel.getUid(), liveBzType, "",
                object : IDataCallback<Int> {
                    override fun onDataLoaded(result: Int) {
                        val consumedTime = System.currentTimeMillis() - prePublishStartTime
                        val msg = " prePublishStream success, result -> $result  timeConsume = $consumedTime"
                        Logger2.debug(TAG, msg)
                        if (result == 0) {
                            prePublished = true
                            if (pendingLiveStart == null) {
                                tryStartLiveForMatch(liveSid, liveBzType, liveViewModel.bean)
                            } else {
                                tryStartLive(pendingLiveStart?.first ?: 0L, pendingLiveStart?.second
                                        ?: 0, liveViewModel.bean)
                                pendingLiveStart = null
                            }
                        }
                        MetricsLiveReporter.reportCostTime(consumedTime, 50461)
                    }

                    override fun onDataNotAvailable(errorCode: Int, desc: String) {
                        Logger2.error(TAG, " prePublishStream failed, errorCode -> $errorCode  desc = $desc")
                        MetricsLiveReporter.reportCostTime(0, 50461)
                    }
                })
    }

    /**
     * Returns without binding in one case: live not in progress, an invite target set, and no
     * accept message, which is a caller still waiting. Example: streamUid 42 with no bean returns;
     * streamUid 0 binds the room. After binding succeeds, the invite is accepted when live is in
     * progress or the view model reports muted, and a message exists.
     */
    private fun tryStartLiveForMatch(sid: Long, liveBzType: Int, acceptMicMessageInfo: AcceptMicMessageInfo?) {
        if (!liveViewModel.isLiveInProgress && liveViewModel.streamUid > 0 && acceptMicMessageInfo == null) {
            return
        }
        startLive(sid, liveBzType) {
            if (liveViewModel.isLiveInProgress || liveViewModel.isMuted) {
                if (acceptMicMessageInfo != null) {
                    acceptInvite(acceptMicMessageInfo)
                }
            }
        }
    }

    private fun tryStartLive(sid: Long, liveBzType: Int, acceptMicMessageInfo: AcceptMicMessageInfo?) {
        // The lambda runs only after bindLiveInfo reports result 0, so the accept or invite is
        // sent into a bound room.
        startLive(sid, liveBzType) {
            if (acceptMicMessageInfo != null) {
                //匹配成功后的被叫侧，自动接受邀请
                acceptInvite(acceptMicMessageInfo)
            } else {
                //发起匹配后的主叫侧
                inviteGuestOnMic()
            }
        }
    }

    /**
     * Keeps only the latest sid and type; the accept message is not stored, so a replay from
     * startPrePublish reads liveViewModel.bean at that moment.
     */
    private fun startLiveOrQueue(sid: Long, liveBzType: Int, acceptMicMessageInfo: AcceptMicMessageInfo? = null) {
        if (prePublished) {
            pendingLiveStart = null
            tryStartLive(sid, liveBzType, acceptMicMessageInfo)
        } else {
            pendingLiveStart = sid to liveBzType
        }
    }

    /**
     * Passes no accept message, so once the room is bound this side sends the invite.
     */
    override fun onStartLiveSidGet(sid: Long, liveBzType: Int) {
        startLiveOrQueue(sid, liveBzType)
    }


    /**
     * Rejects a sid of 0 or less and a negative type; type 0 passes. Before binding and again on
     * success, the sid is written into commonViewModel only if none is recorded yet. The sid is
     * sent to the SDK as a string.
     */
    private fun startLive(sid: Long, liveBzType: Int, callback: (() -> Unit)? = null) {
        if (sid <= 0 || liveBzType < 0) {
            Logger2.error(TAG, "try to startLive, but sid = $sid  liveBzType = $liveBzType hasStartLive = ")
            return
        }
        Logger2.info(TAG, " startLive sid = $sid   liveBzType = $liveBzType  " +
                "myUid = ${liveViewModel.getUid()}  inviteUid = ${liveViewModel.streamUid}")

        // Holds the sid already recorded in commonViewModel; 0 or a missing view model counts as
        // none recorded.
        val score = liveViewModel.commonViewModel?.sid ?: 0L
        if (score <= 0) {
            liveViewModel.commonViewModel?.sid = sid
        }

        val startTime = System.currentTimeMillis()
        liveViewModel.getLiveSdkInstance().bindLiveInfo(StartLiveParams(
                liveBzType = liveBzType,
                targetSid = sid.toString(),
                callback = object : IDataCallback<Int> {
                    override fun onDataLoaded(result: Int) {
                        val consumedTime = System.currentTimeMillis() - startTime
                        Logger2.debug(TAG, " startLive success,  result -> $result  timeConsume = $consumedTime")
                        // A loaded but non-zero result is treated as fatal and closes the activity
                        // without running the callback.
                        if (result != 0) {
                            activity?.finish()
                            return
                        }
                        val score = liveViewModel.commonViewModel?.sid ?: 0L
                        if (score <= 0) {
                            liveViewModel.commonViewModel?.sid = sid
                        }
                        // The follow-up runs first, then intEvent posts the result 0 to its
                        // observers.
                        callback?.invoke()
                        liveViewModel.intEvent.value = result
                        MetricsLiveReporter.reportCostTime(consumedTime, 50460)
                    }

                    override fun onDataNotAvailable(errorCode: Int, desc: String) {
                        Logger2.error(TAG, " startLive failed, quit the live room,  errorCode -> $errorCode  desc -> $desc")
                        // Skipped when the fragment is no longer attached, because getString and
                        // requireActivity would throw.
                        if (!(isAdded && !isDetached)) {
                            return
                        }
                        val errorMsg = getString(R.string.start_live_failed_taost_content)
                        ToastUtil.show(errorMsg)
                        requireActivity().finish()
                        MetricsLiveReporter.reportCostTime(0, 50460)
                    }
                }
        ))
    }

    /**
     * Accepts with the current accept message; nothing happens when there is none.
     */
    override fun onAccpeted() {
        liveViewModel.bean?.let {
            acceptInvite(it)
        }
    }

    /**
     * The enter params are only logged. Without a media token, the room is started, or queued,
     * with roomId, type 2 and the current accept message; with a token, the delayed check takes
     * over.
     */
    override fun onMatchSucceed(liveRoomBuilder: LiveEnterParams) {
        Logger2.debug(TAG, " onMatchSucceed  liveRoomBuilder = $liveRoomBuilder")
        if (!liveViewModel.hasMediaToken) {
            //执行发起连麦逻辑
            startLiveOrQueue(liveViewModel.roomId, 2, liveViewModel.bean)
        } else {
            scheduleLiveCheck()
        }
    }

    private fun observeLiveEvents() {
        // Null stream states are dropped before updateMicStatus.
        liveViewModel.streamState.observe(this, Observer {
            it ?: return@Observer
            updateMicStatus(it)
        })
    }

    /**
     * Clears the container that does not show the local ThunderPreviewView: the big one when the
     * small one has the preview, else the small one, including when neither has it.
     */
    private fun clearVideoContainers() {
        if (hasPreviewView(smallVideoContainer)) {
            bigVideoContainer.removeAllViews()
        } else {
            smallVideoContainer.removeAllViews()
        }
    }

    /**
     * layoutVideoPair fills the screen with its first argument. With showTop the small container
     * goes full-screen and the big one becomes the corner window; otherwise the normal layout
     * returns. The host previews into the big container in both cases. A guest previews into the
     * small one unless previewState is explicitly false. The corner container's surface is then
     * put on top, and the beauty service is initialized after every swap.
     */
    private fun swapVideoContainers(showTop: Boolean) {
        if (showTop) {
            if (liveViewModel.isHostUser) {
                layoutVideoPair(smallVideoContainer, bigVideoContainer)
                liveViewModel.startPreview(bigVideoContainer)
                setSurfaceOnTop(smallVideoContainer, false)
                setSurfaceZOrder(bigVideoContainer, true)
            } else {
                layoutVideoPair(smallVideoContainer, bigVideoContainer)
                // Previews when previewState is null or true; only an explicit false skips it.
                if (!(liveViewModel.previewState.value != null && !liveViewModel.previewState.value!!)) {
                    liveViewModel.startPreview(smallVideoContainer)
                }

                setSurfaceOnTop(smallVideoContainer, false)
                setSurfaceZOrder(bigVideoContainer, true)
            }


        } else {
            if (liveViewModel.isHostUser) {
                layoutVideoPair(bigVideoContainer, smallVideoContainer)
                liveViewModel.startPreview(bigVideoContainer)
                setSurfaceOnTop(smallVideoContainer, true)
                setSurfaceZOrder(bigVideoContainer, false)

            } else {
                layoutVideoPair(bigVideoContainer, smallVideoContainer)
                if (!(liveViewModel.previewState.value != null && !liveViewModel.previewState.value!!)) {
                    liveViewModel.startPreview(smallVideoContainer)
                }

                setSurfaceOnTop(smallVideoContainer, true)
                setSurfaceZOrder(bigVideoContainer, false)

            }
        }
        // 美颜
        AxisHub.getService(IVideoBeautyService::class.java)?.initLiveBeauty()
    }

    /**
     * The first container fills the parent with elevation 1. The second gets the smallWidth by
     * smallHeight box anchored bottom-end with the margins and is brought to the front. Both must
     * be children of root_video_layout, because updateViewLayout is applied to each.
     */
    private fun layoutVideoPair(big: FrameLayout?, small: FrameLayout?) {
        val bigLayoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        big?.layoutParams = bigLayoutParams
        big?.elevation = 1f
        big?.requestLayout()

        val smallLayoutParams = ConstraintLayout.LayoutParams(smallWidth, smallHeight)
        smallLayoutParams.bottomToBottom = ConstraintSet.PARENT_ID
        smallLayoutParams.endToEnd = ConstraintSet.PARENT_ID
        smallLayoutParams.bottomMargin = smallBottomMargin
        smallLayoutParams.marginEnd = smallEndMargin
        small?.layoutParams = smallLayoutParams
        small?.bringToFront()
        small?.requestLayout()

        root_video_layout.updateViewLayout(big, bigLayoutParams)
        root_video_layout.updateViewLayout(small, smallLayoutParams)
        root_video_layout.requestLayout()
        root_video_layout.invalidate()
    }

    /**
     * Stream states without streamInfo are logged and dropped.
     */
    private fun updateMicStatus(stream: LiveViewModel.StreamState) {
        if (stream.streamInfo == null) {
            Logger2.error(TAG, "*** Invalid micInfoV2.lineStreamInfo ***")
            return
        }

        // 当前主播
        val isOwner = liveViewModel.isHostUser
        // 流信息
        val mediaStreamId = stream.streamInfo?.mediaStreamId
        val mediaStreamUid = stream.streamInfo?.mediaStreamUid
        val bzUid = stream.streamInfo?.bzUid
        val bzSid = stream.streamInfo?.bzSid
        // 是否是本端流
        val isMyStream = bzUid?.let { liveViewModel.getUid() == it } ?: false
        Logger2.info(TAG, "updateNormalMicStatus: isOwner=$isOwner [mediaStreamId=$mediaStreamId mediaStreamUid=$mediaStreamUid][$bzSid,$bzUid] isMyStream=$isMyStream liveStatus=${stream.liveStatus}")

        // Local stream: LIVING recomputes stacking once the expected container exists (big for the
        // host, small for a guest); END clears the container without the local preview.
        if (isMyStream) {
            if (stream.liveStatus == LiveStatus.LIVING) { // 本端开始推流成功
                // 查找容器
                val container = if (isOwner) bigVideoContainer else smallVideoContainer
                if (container == null) {
                    Logger2.info(TAG, "Ignore LIVING, container == null")
                    return
                }
                // 调整视频层级（Z-Order）
                refreshVideoLayout()
            } else if (stream.liveStatus == LiveStatus.END) {
                // 推流结束
                clearVideoContainers()
            }

        } else {
            // Remote stream started: if an invite target is set and the stream's bzUid differs or
            // is null, the activity is closed. Example: streamUid 42 and bzUid 42 continue; bzUid
            // 7 closes the activity; a streamUid of 0 accepts any remote.
            if (stream.liveStatus == LiveStatus.LIVING) { // 异端推流开始
                Logger2.info(TAG, "收到远端流已经打开的通知")
                val currInviteUid = liveViewModel.streamUid
                if (currInviteUid != 0L && !(bzUid != null && currInviteUid == bzUid)) {
                    Logger2.error(TAG, " try to regist remote video, but remote uid $mediaStreamUid is not equal inviteUid " +
                                    "$currInviteUid, close live room")
                    requireActivity().finish()
                    return
                }
                // After 5 s, dismisses the parent's dialogs if a linked user is still present.
                scheduleRefresh(5000L)
                // 订阅远端流
                addRemoteVideo(
                        isOwner = isOwner,
                        mediaStreamId = mediaStreamId,
                        mediaStreamUid = mediaStreamUid,
                        bzSid = bzSid,
                        bzUid = bzUid
                )

                //记录远端视频加载时间
                remotePlayStartMillis = System.currentTimeMillis()

                reportLiveMetrics()

            } else if (stream.liveStatus == LiveStatus.END) { // 异端推流结束

                // Remote stream ended: handled only when bzSid matches the sid recorded in
                // commonViewModel as text. Example: recorded 0 with bzSid "123" is ignored.
                // Otherwise the stream is unsubscribed, its container cleared, and the parent
                // restarts matching.
                val curSid = liveViewModel.commonViewModel?.sid ?: 0L
                Logger2.info(TAG, "收到远端流已经关闭的通知 bzUid= $bzUid  " +
                        "inviteUid = ${liveViewModel.streamUid}  " +
                        "currentStartedSid = $curSid  bzsid = $bzSid")
                /**
                 * 只处理当前所看主播的推流结束消息
                 */
                if (curSid.toString() != bzSid) {
                    return
                }
                // 取消订阅远端流
                removeRemoteVideo(
                        isOwner = isOwner,
                        mediaStreamId = mediaStreamId,
                        mediaStreamUid = mediaStreamUid,
                        bzSid = bzSid,
                        bzUid = bzUid
                )
                (parentFragment as? CallmeLiveFragment)?.restartMatch()
            }
        }
    }

    /**
     * Reuses the tagged child fragment when it is already added. Otherwise it replaces
     * bigVideoContainer's content with a new one built from mediaToken. commitAllowingStateLoss
     * avoids an exception after state is saved, but the change can be lost on restore.
     * Instantiation and access errors are printed, not rethrown.
     */
    private fun showShameFragmentLocal() {
        try {
            val childFragmentManager = childFragmentManager
            val fragmentByTag = childFragmentManager.findFragmentByTag("ShameVideoFragment")
            if (fragmentByTag != null && fragmentByTag.isAdded) {
                Logger2.info(TAG, "showFragment : ShameVideoFragment show()")
                childFragmentManager.beginTransaction().show(fragmentByTag).commitAllowingStateLoss()
            } else {
                val shameVideoFragment = ShameVideoFragment.newInstance(liveViewModel.mediaToken, false)
                childFragmentManager.beginTransaction().replace(R.id.bigVideoContainer, shameVideoFragment, "ShameVideoFragment").commitAllowingStateLoss()
            }
        } catch (e: Fragment.InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * A missing accept message counts as owner here. With live in progress, the cost is the time
     * since onViewCreated; without it, the time since MetricsLiveReporter.startTime. When an
     * accept message exists, nothing is reported.
     */
    private fun reportLiveMetrics() {
        /**
         * 远端视频加载时间监测
         */
        val isOwner = liveViewModel.bean == null
        if (isOwner && liveViewModel.isLiveInProgress) {
            //从进入视频界面到获取远端视频，拉流耗时
            val costTime = System.currentTimeMillis() - viewCreatedTime
            MetricsLiveReporter.reportCostTime(costTime, 50361)
        } else if (isOwner && !liveViewModel.isLiveInProgress) {
            //匹配——连麦耗时
            val costTime = System.currentTimeMillis() - MetricsLiveReporter.startTime
            MetricsLiveReporter.reportCostTime(costTime, 50357)
        }
    }

    /**
     * Even a delay of 0 posts to the main thread, so the refresh runs after the current work. It
     * acts only while the view exists and a linked user is set.
     */
    private fun scheduleRefresh(delay: Long) {
        val disposable = AndroidSchedulers.mainThread().scheduleDirect({
            if (!isViewDestroyed() && liveViewModel.linkUserData.value != null) {
                resetLiveFragmentLocal()
            }
        }, delay, TimeUnit.MILLISECONDS)
        addDisposable(disposable)
    }

    /**
     * No-op when the parent is not a CallmeLiveFragment.
     */
    private fun resetLiveFragmentLocal() {
        val parentFragment = parentFragment as? CallmeLiveFragment
        if (parentFragment != null) {
            parentFragment.dismissInviteFragment()
            parentFragment.dismissMatchSuccessFragment()
            parentFragment.dismissMatchFragment()
        }
    }
    /**
     * 根据小窗口尺寸刷新Z-Order
     */
    private fun refreshVideoLayout() {
        // Host and guest follow the same rule. A small container as wide as the screen has been
        // swapped full-screen, so the big container's surfaces go on top. Example: screen 1080 px,
        // small 270 px puts the small one on top. Before the first layout the width is 0, which
        // counts as not full-screen.
        if (liveViewModel.isHostUser) {
            // 若小窗口撑满整个屏幕，则大窗口在最上层
            if (smallVideoContainer.width == DisplayUtils.getDisplayMetrics().widthPixels) {
                setSurfaceZOrder(smallVideoContainer, false)
                setSurfaceZOrder(bigVideoContainer, true)
            } else {
                setSurfaceZOrder(smallVideoContainer, true)
                setSurfaceZOrder(bigVideoContainer, false)
            }
        } else {
            // 若小窗口撑满整个屏幕，则大窗口在最上层
            if (smallVideoContainer.width == DisplayUtils.getDisplayMetrics().widthPixels) {
                setSurfaceZOrder(smallVideoContainer, false)
                setSurfaceZOrder(bigVideoContainer, true)
            } else {
                setSurfaceZOrder(smallVideoContainer, true)
                setSurfaceZOrder(bigVideoContainer, false)
            }
        }
    }

    /**
     * The host's own video goes full-screen and a guest's goes in the corner window, matching the
     * containers addRemoteVideo uses for the remote side.
     */
    private fun bindPreviewContainer() {
        val container: ViewGroup = if (liveViewModel.isHostUser) {
            bigVideoContainer
        } else {
            smallVideoContainer
        }
        liveViewModel.startPreview(container)
        // 美颜
        AxisHub.getService(IVideoBeautyService::class.java)?.initLiveBeauty()
    }

    /**
     * 根据开关状态，绑定本端视频
     */
    private fun bindVideoContainer(videoContainer: ViewGroup, isMute: Boolean) {
        // true starts the preview in the given container and calls stopLocalVideoStream(false);
        // false stops the preview and removes the container's views.
        if (isMute) {
            liveViewModel.startPreview(videoContainer)
            liveViewModel.getLiveSdkInstance().stopLocalVideoStream(false)
            // 美颜
            AxisHub.getService(IVideoBeautyService::class.java)?.initLiveBeauty()
        } else {
            liveViewModel.stopPreview()
            videoContainer.removeAllViews()
            Logger2.debug(TAG, "removeAllViews:$videoContainer")
        }
    }

    /**
     * 设置Container中SurfaceView层级
     */
    private fun setSurfaceZOrder(container: ViewGroup, onTop: Boolean) {
        // Walks all descendants and gives every SurfaceView the same value for both Z-order flags,
        // so the on-top and media-overlay settings never disagree.
        for (child in container.getAllChildViews()) {
            if (child is SurfaceView) {
                child.setZOrderOnTop(onTop)
                child.setZOrderMediaOverlay(onTop)
            }
        }
    }

    /**
     * 是否有视频流渲染到这个container上？
     */
    private fun hasPreviewView(container: ViewGroup?): Boolean {
        // A null container, such as after the view is gone, reports no preview.
        container ?: return false

        // The local preview counts when it is nested at any depth.
        for (subView in container.getAllChildViews()) {
            if (subView is ThunderPreviewView) {
                return true
            }
        }

        return false
    }

    /**
     * 根据 媒体SID和UID 订阅视频流
     */
    private fun addRemoteVideo(
            isOwner: Boolean,
            mediaStreamId: String?,
            bzSid: String?,
            mediaStreamUid: String?,
            bzUid: Long?
    ) {
        // The host shows the remote partner in the corner window, and a guest shows them
        // full-screen. A missing container, stream id or stream uid is logged and skipped. bzSid
        // and bzUid are only logged.
        Logger2.info(TAG, "addVideoToView isOwner=${isOwner}" +
                " media[${mediaStreamId}, ${mediaStreamUid}]" +
                " bz[${bzSid}, ${bzUid}]")

        // 查找容器
        val container = if (isOwner) {
            smallVideoContainer
        } else {
            bigVideoContainer
        }

        if (container == null) {
            Logger2.info(TAG, "addVideoToView container == null")
            return
        }

        if (mediaStreamId.isNullOrEmpty()) {
            Logger2.error(TAG, "ignore addVideoToView mediaStreamId == null")
            return
        }

        if (mediaStreamUid.isNullOrEmpty()) {
            Logger2.error(TAG, "ignore addVideoToView mediaStreamUid == null")
            return
        }
        liveViewModel.getLiveSdkInstance()?.addVideo(mediaStreamId, mediaStreamUid, container)
    }

    /**
     * 根据 媒体SID和UID 取消订阅视频流
     */
    private fun removeRemoteVideo(
            isOwner: Boolean,
            mediaStreamId: String?,
            bzSid: String?,
            mediaStreamUid: String?,
            bzUid: Long?
    ) {
        // Unsubscribes in the SDK before touching views, so the stream is dropped even when the
        // view is gone. It then clears the same container that addRemoteVideo would have chosen.
        Logger2.info(TAG, "addVideoToView isOwner=${isOwner}" +
                " media[${mediaStreamId}, ${mediaStreamUid}]" +
                " bz[${bzSid}, ${bzUid}]")

        // 取消订阅
        if (mediaStreamId.isNullOrEmpty()) {
            Logger2.error(TAG, "ignore removeVideoToView mediaStreamId == null")
            return
        }
        if (mediaStreamUid.isNullOrEmpty()) {
            Logger2.error(TAG, "ignore removeVideoToView mediaStreamUid == null")
            return
        }
        liveViewModel.getLiveSdkInstance()?.removeVideo(mediaStreamId, mediaStreamUid)

        val container = if (isOwner) {
            smallVideoContainer
        } else {
            bigVideoContainer
        }

        if (container == null) {
            Logger2.info(TAG, "removeVideoToView container == null")
            return
        }

        container.removeAllViews()
        Logger2.debug(TAG, "removeAllViews:$container")

    }


    /**
     * Pairs with onCreateView: unregisters the connectivity receiver and disposes the RxBus
     * subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        networkStateReceiver?.let {
            context?.unregisterReceiver(it)
        }
        netStateDisposable?.dispose()
    }

    /**
     * The SDK listener is removed only when liveViewModel was assigned; the keep-screen-on flag is
     * cleared either way.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (hasLiveViewModel()) {
            with(liveViewModel.getLiveSdkInstance()) {
                unRegisterAbsThunderEventListener(thunderListener)
            }
        }
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Stateless singleton used by addScreenShot. In RxJava 2, a null result from fromCallable
     * arrives as a NullPointerException error, which goes to ErrorLogConsumer.
     */
    object ScreenshotCallable : Callable<Bitmap> {
        override fun call(): Bitmap? {
            return GLSurfaceViewUtils.captureScreenshot()
        }
    }

    /**
     * A throwable without a message is logged as the text null.
     */
    object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger2.error(TAG, t.message.toString())
        }
    }

    /**
     * Created with the fragment, registered in onViewCreated and removed in onDestroy; room
     * statistics are ignored.
     */
    private val thunderListener = object : ThunderEventListener() {
        override fun onRoomStats(stats: ThunderNotification.RoomStats) {}

        override fun onRemoteVideoStopped(uid: String?, isStop: Boolean) {
            Logger2.debug(TAG, "   onRemoteeVideoStopped   uid = $uid  stop = $isStop  ")
            if (!isStop) {
                remoteVideoStopped = true
            }
        }

        // Passes every first-frame event to handleRemoteVideoPlay, which filters by uid.
        override fun onRemoteVideoPlay(uid: String, width: Int, height: Int, elapsed: Int) {
            Logger2.error(TAG, "   onRemoteVideoPlay   width = $width  height = $height  elapsed = $elapsed  uid = $uid")
            handleRemoteVideoPlay(uid)
        }
    }

    /**
     * 处理onRemoteVideoPlay回调
     */
    private fun handleRemoteVideoPlay(uid: String) {
        // Frames from anyone but the linked user are ignored; uids are compared as strings.
        val guestUid = liveViewModel.linkUserData.value?.uid

        if (guestUid == null || guestUid.toString() != uid) {
            Logger2.error(TAG, "onRemoteVideoPlay, but guest uid $guestUid  is not equil remote uid $uid")
            return
        }

        // Time from the remote LIVING event to the first frame. If remotePlayStartMillis is 0,
        // this equals the current epoch time, far above 300,000 ms, so neither the metric nor the
        // slow path runs. Example: LIVING at t and first frame at t+1200 reports 1200 and is not
        // slow.
        val invalTime = System.currentTimeMillis() - remotePlayStartMillis

        //只处理1毫秒到5分钟之间的回调
        if (1.toLong() <= invalTime && 300_000L >= invalTime) { /** 接通时长小于等于5分钟的才处理 */
            reportVideoStartMetrics(invalTime)
        }

        // The block below handles slow starts between 3000 and 300,000 ms. Resetting the start
        // time to 0 makes later frame events for the same stream skip both the metric and this
        // block.
        Logger2.info(TAG, "onRemoteVideoPlay 回调时间为invalTime:$invalTime,  uid=$uid")

        /**
         * 视频回调大于3秒时处理
         */
        if (invalTime > 3000
                && remotePlayStartMillis > 0 && invalTime < 300_000L //限制接通时长5分钟
        ) {
            //清零
            remotePlayStartMillis = 0

            //远端视频接收时间大于5s就要上传日志
            if (UploadLogThrottle.shouldUploadLog(requireContext()) && invalTime > 5000) {
                // A feedback log is uploaded only above 5000 ms and when UploadLogThrottle allows
                // it; starts of 3000 to 5000 ms only get the event report.
                Logger2.info(TAG, "收到 onRemoteVideoPlay回调超过3s,上传日志, 耗时$invalTime")
                val feedbackLog = AxisHub.getService(IFeedbackLogService::class.java)
                feedbackLog?.feedback("直播间拉流慢，超过5s，时间是" + invalTime + " ms")
            }

            /**
             * 上报拉流耗时埋点
             */
            val delayTimeSecond = invalTime / 1000
            // Integer division drops the remainder: 4700 ms is reported as 4.
            Logger2.debug(TAG, "delayTimeSecond:$delayTimeSecond")
            AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                    "30003", "0003", mapOf("key1" to delayTimeSecond))
        }

        // Dismisses the parent's dialogs on the next main-thread turn, then restacks the
        // containers and tries a screenshot.
        scheduleRefresh(0L)
        layoutVideoContainers()

        refreshRemoteView()
    }

    /**
     * 找到要截图的View
     */
    private fun refreshRemoteView() {
        // Acts only while live is in progress, for a host per isHostUserFromData, with sync
        // enabled. The last YMFPlayerView found in the big container is used. Its renderer is
        // hooked before capture so the screenshot can read its frames.
        if (liveViewModel.isLiveInProgress) {
            if (liveViewModel.isHostUserFromData && AppConfig2.isSyncEnabled) {
                var findChild: GLSurfaceView? = null
                for (childView in bigVideoContainer.getAllChildViews()) {
                    if (childView is YMFPlayerView) {
                        findChild = childView
                        Logger2.debug(TAG, "find GLSurfaceView:$childView")
                    }
                }
                findChild?.let {
                    //截屏需要hook
                    GLSurfaceViewUtils.hookRenderer(it)
                    //截屏并且设置背景图
                    addScreenShot()
                }
            }
        }
    }

    /**
     * 视频接通时间埋点
     */
    private fun reportVideoStartMetrics(l: Long) {
        // Chooses one of four event ids from two flags: whether live is in progress, and whether
        // no accept message exists. The elapsed time is reported under that id.
        val isLiving = liveViewModel.isLiveInProgress
        val isCalled = liveViewModel.bean == null
        Logger2.debug(TAG, "isSender:$isCalled")
        val eventId = if (isLiving) {
            if (isCalled) {
                50355
            } else {
                50356
            }
        } else {
            if (isCalled) {
                50359
            } else {
                50360
            }
        }
        MetricsLiveReporter.reportCostTime(l, eventId)
    }

    /**
     * Both roles put the corner window on top and re-attach its surface so the order applies. A
     * guest also restarts the preview in the corner window, and beauty is initialized afterwards.
     */
    private fun layoutVideoContainers() {
        if (liveViewModel.isHostUser) {
            setSurfaceZOrder(smallVideoContainer, true)
            setSurfaceZOrder(bigVideoContainer, false)
            setSurfaceOnTop(smallVideoContainer, true)
        } else {
            liveViewModel.startPreview(smallVideoContainer)
            setSurfaceZOrder(smallVideoContainer, true)
            setSurfaceZOrder(bigVideoContainer, false)
            setSurfaceOnTop(smallVideoContainer, true)

        }
        // 美颜
        AxisHub.getService(IVideoBeautyService::class.java)?.initLiveBeauty()
    }

    /**
     * Takes the last SurfaceView among all descendants. It clears the container's first child,
     * which must be a ViewGroup or the cast throws, sets both Z-order flags, and adds only that
     * surface back. Z-order set on an attached SurfaceView applies when it is attached again, so
     * the detach and re-add make it effective. Any other children of that first child are dropped.
     */
    private fun setSurfaceOnTop(container: ViewGroup, onTop: Boolean) {
        var addView: SurfaceView? = null
        for (child in container.getAllChildViews()) {
            if (child is SurfaceView) {
                addView = child
            }
        }
        if (addView == null) return //没找到
        val prevGroup: ViewGroup = container.getChildAt(0) as ViewGroup
        prevGroup.removeAllViews()
        addView.setZOrderOnTop(onTop)
        addView.setZOrderMediaOverlay(onTop)
        val nextGroup = container.getChildAt(0) as ViewGroup
        nextGroup.addView(addView)
    }

    /**
     * 开始对截图进行后续操作
     */
    private fun addScreenShot() {
        // Runs only when canInvite allows it. Capture runs on the io scheduler with a 3 s timeout,
        // and the bitmap becomes bigVideoContainer's background on the main thread if the view is
        // ready. Timeouts and errors are only logged.
        if (liveViewModel.canInvite()) {
            Logger2.debug(TAG, "begin addScreenShot")
            val disposable = Observable.fromCallable(ScreenshotCallable)
                    .timeout(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap ->
                        if (isViewReady()) {
                            Logger2.debug(TAG, "screenshot:$bitmap")
                            val bgDrawable = BitmapDrawable(null, bitmap)
                            bigVideoContainer.background = bgDrawable
                        }
                    }, ErrorLogConsumer)
            addDisposable(disposable)
        }
    }

    /**
     * Inner class so the failure path can reach the fragment and its view models. Success logs the
     * server code and message and reports latency.
     */
    inner class AcceptLinkMicCallback(val startTime: Long) : IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp> {
        override fun onDataLoaded(result: LpfLiveinterconnect.ReplyInviteLiveInterconnectResp) {
            val consumedTime = System.currentTimeMillis() - startTime
            Logger2.debug(TAG, " Accept link mic success, code -> " + result.code +
                    " msg--> " + result.message + "  timeConsume = " + consumedTime)
            MetricsLiveReporter.reportCostTime(consumedTime, 50462)
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            Logger2.error(TAG, " Accept link mic failed, errorCode -> $errorCode  desc -> $desc")
            // The toast is shown only while the view is ready; error code 1 gets its own message
            // and any other code the generic failure text.
            if (isViewReady()) {
                if (errorCode == 1) {
                    val toastContent = getString(R.string.accept_invite_fail_cancel_toast)
                    ToastUtil.show(toastContent)
                } else {
                    val toastContent = getString(R.string.video_chat_failed)
                    ToastUtil.show(toastContent)
                }
            }
            // With live in progress, matching restarts through startMatchTask; otherwise the
            // activity closes. The failure is reported with a cost of 0.
            if (liveViewModel.isLiveInProgress) {
                //接受连麦失败，重新开始匹配
                liveViewModel.startMatchTask {
                    matchViewModel.startMatch(21)
                }
            } else {
                activity?.finish()
            }
            MetricsLiveReporter.reportCostTime(0, 50462)
        }
    }
}
