/*
 * Runs the caller side of a call invite: when the activity is created it listens for call-state
 * events on RxBus and for the CallBeautyViewModel's other-party sid and user info, then asks that
 * view model for the user info and invite room of inviteUid. When an event brings a usable sid,
 * the sid is stored, the parent fragment is told, and an apply-connect request is armed; the
 * request is sent only once both onLiveRoomStartedSucceed and onApplyReady have run. Failures and
 * a missing answer fall through to a timer that shows a busy dialog. From that dialog, or from the
 * back-press abort dialog, the user can cancel, which sends a cancel request and finishes the
 * activity, possibly returning a recommendation result. One result code opens the wallet recharge
 * dialog, and a successful payment triggers more room requests.
 */
package com.dorvarex.guestclient.live

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IInviteLiveRoomCallback
import com.dorvarex.guestclient.ILiveRoomStatusCallback
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.InviteLiveErrorBean
import com.dorvarex.guestclient.bean.OtherPartSidBean
import com.dorvarex.guestclient.live.dialog.BeautyBusyTipDialog
import com.dorvarex.guestclient.live.dialog.CallAbortTipDialog
import com.dorvarex.guestclient.live.dialog.ICallAbortListener
import com.dorvarex.guestclient.live.dialog.IJumpListener
import com.dorvarex.guestclient.live.dialog.LackCoinTipDialog
import com.dorvarex.guestclient.utils.LogUtils
import com.dorvarex.guestclient.viewmodel.CallBeautyViewModel
import com.dorvarex.live.impl.LiveApiImpl
import com.dorvarex.live.report.MetricsLiveReporter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.AxisHub
import tv.athena.live.api.IDataCallback
import tv.athena.util.toast.ToastUtil

open class BaseInviteFragment : BaseFragment(), CoinsChargeListener, ILiveRoomStatusCallback {

    private var lackCoinTipDialog: LackCoinTipDialog? = null
    private var beautyBusyTipDialog: BeautyBusyTipDialog? = null
    private var callAbortTipDialog: CallAbortTipDialog? = null
    private var callBeautyViewModel: CallBeautyViewModel? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Comes from the last other-party event with code 0 and a nonzero sid; the apply and cancel
     * requests pass it as both channel ids, so it is 0 until such an event arrives.
     */
    private var sid: Long = 0
    /**
     * Set by onPaySuccess and onPayFail; while true, sync-enabled code-100 events re-request the
     * invite room instead of showing the recharge dialog.
     */
    private var paySuccess: Boolean = false
    /**
     * Counts those re-requests; it is reset to 0 when the limit of 3 is hit or payment is not
     * successful, so a later payment gets three fresh tries.
     */
    private var retryCount = 0
    private var inviteUid: Long = 0
    /**
     * Cleared on every non-null other-party event and set true only when sync is enabled, the code
     * is 100, no retry applies and isRecommendEnabled is false.
     */
    private var isOtherPartReady = false
    /**
     * Set on the first non-null other-party event and never cleared.
     */
    private var isOtherPartEventReceived = false
    /**
     * Holds the single pending busy-tip timer; startCallTimeout replaces it, and a reject event or
     * onDestroy disposes it.
     */
    private var sidTimeoutTask: Disposable? = null
    /**
     * An uptimeMillis value set by subclasses; finishOrRecommend measures the elapsed time from
     * it.
     */
    private var recommendAnchorTime: Long? = null

    /**
     * Together with isApplyConnectReqNeeded, gates tryStartApply; neither flag is ever cleared.
     */
    private var isLiveRoomStarted = false
    private var isApplyConnectReqNeeded = false

    private var inviteMethod = "manual" // 邀请方式
    private var businessType = 1

    private var reportCallType = 1

    /**
     * Only the first recharge dialog opened from a code-100 event is delayed by 2 s; later ones
     * open at once.
     */
    private var needDelayedRetry = true

    companion object

    protected fun getBeautyBusyDialog() = beautyBusyTipDialog

    protected fun getCallViewModel() = callBeautyViewModel

    protected fun isPaySuccess() = paySuccess

    protected fun setInviteUid(uid: Long) {
        inviteUid = uid
    }

    protected fun getInviteUid() = inviteUid

    protected fun setReportCallType(type: Int) {
        reportCallType = type
    }

    fun isOtherPartReady() = isOtherPartReady

    fun isOtherPartEventReceived() = isOtherPartEventReceived

    protected fun setRecommendAnchorTime(time: Long?) {
        recommendAnchorTime = time
    }

    fun showRechargeDialog() {
        Logger.info("BaseInviteFragment", "showLackCoin")
        // Does nothing once the fragment is no longer alive; this fragment is passed as the charge
        // listener, so the payment outcome returns through onPaySuccess or onPayFail.
        if (isAlive()) {
            AxisHub.getService(WalletApi::class.java)?.showRechargeCoinsDialog(childFragmentManager,
                getInviteType(), 30, this,
                getString(R.string.per_min_cost))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MetricsLiveReporter.startTime = System.currentTimeMillis()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run first: observeCallEvents assigns callBeautyViewModel, and without it the safe
        // calls in syncInviteUid would do nothing. Subclasses need to set inviteUid before this
        // point, or uid 0 is requested.
        observeCallEvents()
        syncInviteUid()
        // The callback is always enabled and bound to this fragment's lifecycle, so back never
        // leaves directly; it opens the abort dialog instead.
        activity?.onBackPressedDispatcher?.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    showCallAbortTip()
                }
            })

    }

    protected fun observeCallEvents() {
        val disposable = RxBus.getDefault().register(CallStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<CallStateEvent> {
                LogUtils.logInfo("BaseInviteFragment", "RxBus receive event, CallState is Accept: ${it.isAccept()}")
                // Accept stops the ringtone and finishes without a recommendation; any other state
                // cancels the pending timeout and shows the busy dialog at once.
                if (it.isAccept()) {
                    stopRingtone()
                    finishOrRecommend()
                } else {
                    sidTimeoutTask?.dispose()
                    showBusyTip()
                }
            })
        addDisposable(disposable)
        val viewModel = ViewModelProviders.of(this)[CallBeautyViewModel::class.java]
        viewModel.getOtherPartSid().observe(this, Observer<OtherPartSidBean> { otherPartSidBean ->
            otherPartSidBean?.let {
                Logger.info("BaseInviteFragment",  "otherPartSidEvent code:${otherPartSidBean.code}, sid:${otherPartSidBean.sid}  bzType = ${otherPartSidBean.businessType}")
                isOtherPartReady = false
                isOtherPartEventReceived = true
                // Trace after a payment: the first three code-100 events each raise retryCount (1,
                // 2, 3) and re-request the room; the fourth resets it to 0, reports
                // isRecommend=true and opens the recharge dialog.
                if (AppConfig.isSyncEnabled() && otherPartSidBean.code == 100) {
                    // 充值成功后最多重新查询 3 次
                    if (isPaySuccess() && retryCount < 3) {
                        reportCallEvent(false)
                        retryCount += 1
                        getCallViewModel()?.requestInviteRoom(inviteUid)
                    } else {
                        retryCount = 0
                        reportCallEvent(true)
                        if (isRecommendEnabled()) {
                            if (needDelayedRetry) {
                                AndroidSchedulers.mainThread().scheduleDirect({ showRechargeDialog() }, 2000L, TimeUnit.MILLISECONDS)
                                needDelayedRetry = false
                            } else {
                                showRechargeDialog()
                            }
                        } else {
                            // With recharge disabled, a code-100 answer only marks the other part
                            // ready and starts no timeout.
                            isOtherPartReady = true
                        }
                    }
                } else {
                    reportCallEvent(false)
                    // With sync disabled, code 100 also ends up here; any nonzero code or a zero
                    // sid only arms the busy timeout.
                    if (otherPartSidBean.code != 0 || otherPartSidBean.sid == 0L) {
                        startCallTimeout()
                    } else {
                        sid = otherPartSidBean.sid
                        val inviteLiveResult = parentFragment as? IInviteLiveRoomCallback
                        inviteLiveResult?.onStartLiveSidGet(otherPartSidBean.sid, otherPartSidBean.businessType)
                        businessType = otherPartSidBean.businessType
                        // The timeout is armed even after a good sid, so the busy dialog still
                        // shows after the wait unless an accept event finishes the activity, or a
                        // reject event cancels the timer, first.
                        retryConnect(otherPartSidBean.sid)
                        startCallTimeout()
                    }
                }
            } ?: startCallTimeout()
        })
        viewModel.getUserInfoPair().observe(this, Observer {
            // User info for any uid other than the current invite is ignored.
            if (it != null && inviteUid == it.first) {
                onUserInfoLoaded(it.second)
            }
        })
        callBeautyViewModel = viewModel
    }

    private fun syncInviteUid() {
        callBeautyViewModel?.fetchUserInfo(inviteUid)
        callBeautyViewModel?.requestInviteRoom(inviteUid)
    }

    /**
     * The default arms the apply request through onApplyReady; subclasses may replace it.
     */
    protected open fun retryConnect(sid: Long) {
        onApplyReady(inviteUid)
    }

    protected open fun onUserInfoLoaded(userInfo: UserInfo?) {

    }

    /**
     * Creates the looping player only once and does not start it; onStart resumes it.
     */
    protected fun playRingtone(resId: Int) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(requireContext(), resId)
            mediaPlayer?.isLooping = true
        }
    }

    /**
     * Does nothing if playRingtone never created a player. reset() is needed because a MediaPlayer
     * accepts a new data source only in its idle state.
     */
    protected fun playRawAudio(resId: Int) {
        mediaPlayer?.apply {
            if (isPlaying) {
                stop()
                seekTo(0)
            }
            try {
                val fd = requireContext().resources.openRawResourceFd(resId)
                reset()
                // A negative declared length marks an unknown length, so the whole descriptor is
                // used instead of an offset and length.
                if (fd.declaredLength < 0) {
                    setDataSource(fd.fileDescriptor)
                } else {
                    setDataSource(fd.fileDescriptor, fd.startOffset, fd.declaredLength)
                }
                fd.close()
                prepare()
                start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onLiveRoomStartedSucceed() {
        this.isLiveRoomStarted = true
        tryStartApply(inviteUid)
    }

    protected fun onApplyReady(uid: Long) {
        this.isApplyConnectReqNeeded = true
        tryStartApply(inviteUid)
    }

    private fun tryStartApply(uid: Long) {
        // Whichever of the two callbacks runs second sends the request; for example, onApplyReady
        // first only logs a warning, and a later onLiveRoomStartedSucceed sends it. Because the
        // flags stay set, each later call sends the request again.
        if (this.isLiveRoomStarted && this.isApplyConnectReqNeeded) {
            sendApplyConnectReq(uid)
        } else {
            Logger.warn("BaseInviteFragment", " tryToStartApply bug should wait, isLiveRoomStarted = ${this.isLiveRoomStarted}  isApplyConnectReqNeeded = ${this.isApplyConnectReqNeeded}")
        }
    }

    private fun sendApplyConnectReq(uid: Long) {
        Logger.info("BaseInviteFragment", "uid:$uid, sid:$sid")
        // The extend info is a JSON string carrying the invite method and this app's package name.
        val reqBean = JsonObject()
        reqBean.addProperty("inviteMethod", inviteMethod)
        reqBean.addProperty("channelPkg", requireContext().packageName)
        val startTime = System.currentTimeMillis()
        val callback = object : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
            override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
                onApplyConnectResp(result, startTime)
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                onApplyConnectFail(errorCode, desc)
            }
        }

        LiveApiImpl.inviteLiveInterconnect(sid, uid, sid, callback,
            extendInfo = reqBean.toString())
    }

    /**
     * Same request as the apply, plus a cancel reason ("timeout" or "user" from this class) and
     * the isSubCancel flag; its response is only logged.
     */
    protected fun sendCancelConnectReq(uid: Long, reason: String) {
        val callback = CancelConnectCallback()
        val reqBean = JsonObject()
        reqBean.addProperty("inviteMethod", inviteMethod)
        reqBean.addProperty("channelPkg", requireContext().packageName)
        reqBean.addProperty("cancelReason", reason)
        LiveApiImpl.inviteLiveInterconnect(sid, uid, sid,
            callback, extendInfo = reqBean.toString(), isSubCancel = true)
    }

    private class CancelConnectCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
        override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            onCancelConnectResp(result)
        }

        private fun onCancelConnectResp(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            LogUtils.logError("BaseInviteFragment", "cancelConnectReq applyConnectReq onDataLoaded")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            LogUtils.logError(
                "BaseInviteFragment",
                "cancelConnectReq applyConnectReq onDataNotAvailable $errorCode"
            )
        }
    }

    private fun onApplyConnectResp(result: LpfLiveinterconnect.InviteLiveInterconnectResp, startTime: Long) {
        // Time from sending the apply request to its response, reported to the metrics reporter.
        val reqCostTime = System.currentTimeMillis() - startTime
        LogUtils.logError(
            "BaseInviteFragment",
            "applyConnectReq onDataLoaded  consumedTime = $reqCostTime"
        )
        MetricsLiveReporter.reportCostTime(reqCostTime, 50463)
    }

    private fun reportCallEvent(isRecommend: Boolean) {
        // key2 is true only on the recharge path; the event is sent only when this instance is a
        // LiveRoomInviteFragment.
        val map = hashMapOf<String, Any>("key1" to reportCallType,
            "key2" to isRecommend)
        (this as? LiveRoomInviteFragment)?.let {
            AxisHub.getService(IEventReporter::class.java)?.reportEvent("10439", "0002", map)
        }
    }

    private fun onApplyConnectFail(errorCode: Int, desc: String) {
        LogUtils.logError(
            "BaseInviteFragment",
            "applyConnectReq onDataNotAvailable  errorCode:$errorCode,  deec:$desc"
        )
        // Late responses after the fragment is gone are ignored, including the metrics report
        // below.
        if (isDetached || !isAlive()) {
            return
        }
        // With sync enabled, error 101 carries a JSON body in desc. Code 5 opens recharge, code 6
        // shows a busy toast and finishes after 15 s, code 7 toasts and finishes at once, and any
        // other code arms the timeout. Error 1 arms nothing, while every other error arms the
        // timeout.
        if (AppConfig.isSyncEnabled() && errorCode == 101) {
            val typeToken =
                object :
                    TypeToken< InviteLiveErrorBean>() {}.type
            val resultBean: InviteLiveErrorBean = Gson()
                .fromJson(desc, typeToken)
            if (resultBean.code == 5) {
                showRechargeDialog()
            } else if (resultBean.code == 6) {
                val disposable  = AndroidSchedulers.mainThread().scheduleDirect({
                    val message = getString(R.string.line_busy_toast_content)
                    ToastUtil.showToast(message)
                    finishOrRecommend()
                }, 15000, TimeUnit.MILLISECONDS)
                addDisposable(disposable)
            } else if (resultBean.code == 7) {
                val message = getString(R.string.user_cannot_be_called_toast)
                ToastUtil.showToast(message)
                finishOrRecommend()
            } else {
                startCallTimeout()
            }
        } else if (errorCode != 1) {
            startCallTimeout()
        }

        // Failures are reported with a cost of 0.
        MetricsLiveReporter.reportCostTime(0, 50463)
    }

    private fun startCallTimeout() {
        if (!isAlive()) {
            return
        }
        // The wait comes from MMKV with a default of 25000 ms; disposing the old task first keeps
        // at most one busy timer pending.
        val waitTimeout = MmkvPreferences.getInstance()
            .getLong("call_phone_wait_time", 25000)
        sidTimeoutTask?.dispose()
        sidTimeoutTask = AndroidSchedulers.mainThread().scheduleDirect({
            showBusyTip()
        }, waitTimeout, TimeUnit.MILLISECONDS)
    }

    protected fun showBusyTip() {
        if (!isAlive()) {
            return
        }
        // The busy dialog is built once and reused; its jump action dismisses it and cancels with
        // reason "timeout".
        if (beautyBusyTipDialog == null) {
            beautyBusyTipDialog = BeautyBusyTipDialog(requireContext(), object : IJumpListener {
                override fun jump() {
                    getBeautyBusyDialog()?.apply { dismiss() }
                    cancelCall("timeout")
                }
            })
        }
        beautyBusyTipDialog?.show()
    }

    protected fun showCallAbortTip() {
        if (!isAlive()) {
            return
        }
        // A new abort dialog is created on each back press; goAway cancels with reason "user", and
        // cancel leaves the call running.
        callAbortTipDialog =
            CallAbortTipDialog(
                requireContext(),
                object : ICallAbortListener {
                    override fun goAway() {
                        cancelCall("user")
                    }

                    override fun cancel() {
                    }

                })
        callAbortTipDialog?.show()
    }

    protected fun cancelCall(reason: String) {
        sendCancelConnectReq(inviteUid, reason)
        // Only this cancel path can recommend, and only when sync is enabled; every other finish
        // passes false.
        finishOrRecommend(AppConfig.isSyncEnabled())
    }

    /**
     * Read from MMKV, defaulting to 10000 ms.
     */
    protected fun getRecommendAnchorDelay() = MmkvPreferences.getInstance().getLong("recommend_anchor_show_delay_time", 10000L)

    override fun onStart() {
        super.onStart()
        // Resumes the ringtone whenever the fragment becomes visible; onStop pauses it.
        mediaPlayer?.start()
    }

    override fun onStop() {
        super.onStop()
        mediaPlayer?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("BaseInviteFragment", "onDestroy")
        stopRingtone()
        mediaPlayer?.release()
        lackCoinTipDialog?.dismiss()
        callAbortTipDialog?.dismiss()
        beautyBusyTipDialog?.dismiss()
        sidTimeoutTask?.dispose()
    }

    /**
     * Called when the recharge flow's dialog is dismissed; it ends the call screen without a
     * recommendation.
     */
    override fun onDisMiss() {
        Logger.info("BaseInviteFragment", "onDisMiss")
        stopRingtone()
        finishOrRecommend()
    }

    protected fun stopRingtone() {
        mediaPlayer?.apply {
            if (isPlaying) {
                stop()
            }
        }
    }

    override fun onPayFail(code: Int, failReason: String?) {
        Logger.info("BaseInviteFragment", "onPayFail")
        paySuccess = false
    }

    /**
     * After 3 s the room is requested again; since paySuccess is now true, the resulting code-100
     * answers are retried up to three times.
     */
    override fun onPaySuccess() {
        Logger.info("BaseInviteFragment", "onPaySuccess")
        paySuccess = true
        val disposable = Observable
            .timer(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {
                getCallViewModel()?.requestInviteRoom(getInviteUid())
            })
        addDisposable(disposable)
    }

    /**
     * 对方余额不足时是否弹出充值框，默认开启，留给子类覆盖
     */
    protected open fun isRecommendEnabled() = true

    protected fun finishOrRecommend(isRecommended: Boolean = false) {
        // True only when recommendAnchorTime is set and enough time has passed; for example, set
        // at 1000 with now at 12000 and a delay of 10000 gives 11000 ≥ 10000, so true.
        var needRecommend = recommendAnchorTime?.let {
            return@let SystemClock.uptimeMillis() - it >= getRecommendAnchorDelay()
        } ?: false
        // A recommendation also needs the caller's flag and a LiveRoomInviteFragment; the activity
        // then returns the invite uid in its result before finishing. Otherwise it just finishes.
        if (isRecommended && needRecommend && this is LiveRoomInviteFragment) {
            activity?.apply {
                val intent = Intent()
                intent.putExtra("key_recommend_anchor_uid", getInviteUid())
                setResult(5822, intent)
                finish()
            }
        } else {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passed as the invite type to the recharge dialog; subclasses may override it.
     */
    open fun getInviteType() = 1
}
