/*
 * Shows an incoming link-mic invite from one uid and lets the user accept or decline it.
 * Launcher.show adds the fragment with uid and inviteId arguments. onActivityCreated validates
 * them, binds view models, builds the views, starts a looping ringtone and asks
 * AcceptLinkMicViewModel.acceptInviteAuth for a status. That status, the acceptClicked flag and
 * the recharge state (accepted, retryCount) decide whether a tap accepts, waits, or opens the
 * recharge dialog. onAccepted notifies the parent and pops the fragment; every other exit goes
 * through close(), which refuses the invite and finishes the activity.
 */
package com.dorvarex.live.video

import android.content.Intent
import android.media.SoundPool
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.AcceptLinkMicViewModel
import com.dorvarex.live.IAcceptLinkMicCallback
import com.dorvarex.live.LiveActivity
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.bean.AcceptMicMessageInfo
import com.dorvarex.live.report.MetricsLiveReporter
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import tv.athena.core.axis.AxisHub
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.util.toast.ToastUtil

class AcceptLinkMicFragment : BaseFragment(), CoinsChargeListener {

    /**
     * Incremented by each scheduleRetry; while accepted, taps on a 100 status are ignored only
     * until three retries have run, after which a tap reopens the recharge dialog.
     */
    private var retryCount = 0
    private var targetUid = 0L
    /**
     * Set on the first accept tap so that a later status 0 from acceptResult completes the accept
     * without a second tap.
     */
    private var acceptClicked = false
    private var inviteId = ""
    /**
     * Guards the "action 1" feedback so it is sent on the first onResume only.
     */
    private var feedbackSent = false
    /**
     * -1 means no answer yet (initial value, and reset by scheduleRetry); 0 lets the accept go
     * through; 100 leads to the recharge path; any other value makes a tap show a network error
     * and close.
     */
    private var acceptInviteStatus = -1
    private var svgaParser: SVGAParser? = null
    /**
     * Holds only the pending retry timer; disposed before each new retry and in onDestroy,
     * separate from the disposables handed to addDisposable.
     */
    private var disposable: Disposable? = null
    /**
     * Copied from LiveViewModel.bean when hosted in LiveActivity; its userInfo.sid is used for the
     * auth request and for refusing.
     */
    private var liveInterconnect: AcceptMicMessageInfo? = null
    /**
     * Created on first getSoundPool() call; one stream is enough for the single ringtone.
     */
    private val soundPoolLazy = lazy { SoundPool.Builder().setMaxStreams(1).build() }
    private lateinit var viewModel: AcceptLinkMicViewModel
    private var soundId: Int = 0
    /**
     * Becomes true only in onPaySuccess; together with status 100 it drives automatic retries.
     */
    private var accepted: Boolean = false
    protected val isAccepted get() = accepted
    private var liveViewModel: LiveViewModel? = null

    companion object Launcher {
        private const val UID_ARG = "uid_arg"
        private const val INVITE_ID_ARG = "invite_id_arg"

        /**
         * commitNowAllowingStateLoss attaches the fragment synchronously, even after the host
         * state has been saved.
         */
        fun show(uid: Long, inviteId: String, fragmentManager: FragmentManager, id: Int, tag: String) {
            fragmentManager.beginTransaction()
                .add(id, createFragment(uid, inviteId), tag)
                .commitNowAllowingStateLoss()
        }

        /**
         * The uid and inviteId travel in the arguments bundle and are read back in
         * onActivityCreated.
         */
        private fun createFragment(uid: Long, inviteId: String): Fragment {
            return AcceptLinkMicFragment().apply {
                arguments = Bundle().apply {
                    putLong(UID_ARG, uid)
                    putString(INVITE_ID_ARG, inviteId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(
            R.layout.live_room_accept_link_mic_fragment, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Start time for the accept latency that onAccepted reports.
        MetricsLiveReporter.costTime = System.currentTimeMillis()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before validation, so the cached invite is cleared even when the fragment closes
        // right away.
        clearInviteCache()
        // A missing argument yields 0, which is treated as invalid below.
        targetUid = arguments?.getLong(UID_ARG) ?: 0L
        inviteId = arguments?.getString(INVITE_ID_ARG) ?: ""
        if (targetUid == 0L) {
            Logger2.e("AcceptLinkMicFragment", " uid is 0, it it illegal, so quit the activity")
            close()
            return
        }
        bindViewModels()

        // Inside LiveActivity the invite comes from LiveViewModel.bean; without it there is
        // nothing to answer. Outside LiveActivity liveViewModel stays null and this check is
        // skipped.
        if (liveViewModel != null && liveInterconnect == null){
            close()
            return
        }

        // subscribeCallState fires the auth request whose observer may call onAccepted, so the
        // views and sound are set up first.
        initViews()
        initSound()
        subscribeCallState()
    }

    private fun bindViewModels() {
        viewModel = ViewModelProviders.of(this).get(
            AcceptLinkMicViewModel::class.java
        ).also { vm ->
            vm.acceptResult.observe(this, Observer {
                Logger2.info("AcceptLinkMicFragment", "acceptInviteAuth return: $it")
                acceptInviteStatus = it
                Logger2.info("AcceptLinkMicFragment", "")
                // A status 0 completes the accept only if the user already tapped; otherwise it is
                // just stored for the tap handler.
                if (acceptInviteStatus == 0 && acceptClicked){
                    onAccepted()
                }else if (isAccepted && acceptInviteStatus == 100){
                    // 用于检测充值后，重新发起一次邀请
                    scheduleRetry()
                }
            })
            vm.userInfo.observe(this, Observer {
                // Only info for the invited uid is shown; results for other uids are ignored.
                if (it?.uid == targetUid) {
                    bindUserInfo(it)
                }
            })
            vm.lastChatTime.observe(this, Observer {
                // Bounds are inclusive: 1 and 120 show the history line, while 0 or 121 leave it
                // hidden.
                if (it.lastChat in 1..120) {
                    requireView().findViewById<TextView>(R.id.call_history)
                        .text = getString(
                        R.string.last_video_chat_history,
                        it.lastChat
                    )
                    requireView().findViewById<TextView>(R.id.call_history)
                        .visibility =
                        View.VISIBLE
                }
            })
            vm.bonusTips.observe(this, Observer {
                // Bonus replaces the call-history line; with isCoinShow and coin 50 the text
                // becomes the bonus string plus " + 50" and a trailing coin icon.
                if (it.isBonusShow) {
                    requireView().findViewById<TextView>(R.id.call_history)
                        .visibility = View.GONE
                    requireView().findViewById<Group>(R.id.host_bonus)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.bonus_mission).text =
                        getString(
                            R.string.bonus_mission
                        ) + if (it.isCoinShow) " + ${it.coin}" else ""
                    requireView().findViewById<TextView>(R.id.bonus_mission)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            context?.getDrawable(
                                if (AppConfig2.isSyncEnabled())
                                    R.drawable.call_historty
                                else
                                    R.drawable.bonus_mission
                            ),
                            null,
                            if (it.isCoinShow) context?.getDrawable(R.drawable.small_coin) else null,
                            null
                        )
                }
            })
        }

        // The activity-scoped LiveViewModel is shared with LiveActivity and supplies both the
        // invite bean and user info.
        if (requireActivity() is LiveActivity){
            liveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java).apply {
                liveInterconnect = bean
                // This path filters by the view model's streamUid, not by targetUid as the
                // fragment's own observer does.
                userInfoData.observe(this@AcceptLinkMicFragment, UserInfoObserver(this, this@AcceptLinkMicFragment))
            }
        }

        // User info is requested from exactly one of the two view models, matching whichever
        // observer applies.
        if (liveViewModel != null) {
            liveViewModel?.getUserInfo(targetUid)
        } else {
            viewModel.getUserInfo(targetUid)
        }
    }

    /**
     * Binds user info only when its uid is non-null and equals the LiveViewModel's streamUid.
     */
    private class UserInfoObserver(private val model: LiveViewModel, private val fragment: AcceptLinkMicFragment) : Observer<UserInfo> {
        override fun onChanged(t: UserInfo?) {
            handleUserInfo(t)
        }

        fun handleUserInfo(info:UserInfo?){
            if (info != null){
                val uid = info.uid
                val streamUid = model.streamUid
                if (uid != null && uid == streamUid){
                    fragment.bindUserInfo(info)
                }
            }
        }

    }

    fun bindUserInfo(userInfo: UserInfo?) {
        userInfo?.run {
            // A default avatar is passed as null so loadBackground shows the SVGA animation
            // instead of an image.
            loadBackground(if (userInfo.useDefaultAvatar == true) null else userInfo.avatar)
            requireView().findViewById<TextView>(R.id.anchor_nickname).text =
                userInfo.nickname
            requireView().findViewById<TextView>(R.id.invite_tip_tx).text =
                getString(R.string.invite_live_room)
        }
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.invite_tip_tx).text =
            getString(
                R.string.invite_live_room
            )
        // The SVGA background is shown until user info supplies an avatar.
        loadBackground(null)
        requireView().findViewById<ImageView>(R.id.iv_call_off).apply {
            setOnClickListener {
                Logger2.info("AcceptLinkMicFragment", "iv_call_off")
                // Declining goes through close(), which refuses the invite before finishing.
                onAcceptStateChanged(false)
                close()
            }
        }
        requireView().findViewById<SVGAImageView>(R.id.call_on_svga_imageview).apply {
            setOnClickListener {
                Logger2.info("AcceptLinkMicFragment", "call_on_svga_imageview acceptInviteStatus：$acceptInviteStatus")
                // Set before branching so a status that arrives later can still finish the accept.
                acceptClicked = true
                // With sync on and no answer yet the tap is only recorded; the acceptResult
                // observer accepts once status 0 arrives.
                if (AppConfig2.isSyncEnabled() && acceptInviteStatus == -1) {
                    Logger2.info("AcceptLinkMicFragment", "acceptInviteStatus == -1")
                } else if (AppConfig2.isSyncEnabled() && acceptInviteStatus == 100) {
                    Logger2.info("AcceptLinkMicFragment", "acceptInviteStatus == 100")
                    // While a recharge retry is in flight the tap is ignored; e.g. once retryCount
                    // reaches 3, a tap opens the recharge dialog again.
                    if (isAccepted && retryCount < 3) {
                        //已经接受，等待网络回调
                        return@setOnClickListener
                    }
                    showRechargeDialog()
                } else if (acceptInviteStatus == 0) {
                    onAccepted()
                } else {
                    ToastUtil.show(R.string.home_net_work_error_1)
                    close()
                }
            }
        }
        val context = requireContext()
        svgaParser = SVGAParser(context)
        svgaParser?.parse("bg_call_live_room_svga.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Parsing completes asynchronously, possibly after the view is gone, hence the
                // alive and view checks.
                if (!isAlive() || view == null) return
                val drawable = SVGADrawable(videoItem)
                requireView().findViewById<SVGAImageView>(R.id.invite_liveroom_svga_imageview)
                    .apply {
                        setImageDrawable(drawable)
                    }
                requireView().findViewById<SVGAImageView>(R.id.invite_liveroom_svga_imageview)
                    .apply {
                        startAnimation()
                    }
            }

            override fun onError() {

            }
        })

        // Same parser, second asset, animates the accept button.
        svgaParser?.parse("callme.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                if (isAlive()) {
                    val drawable = SVGADrawable(videoItem)
                    requireView().findViewById<SVGAImageView>(R.id.call_on_svga_imageview)
                        .apply {
                            setImageDrawable(drawable)
                        }
                    requireView().findViewById<SVGAImageView>(R.id.call_on_svga_imageview)
                        .apply {
                            startAnimation()
                        }
                }
            }

            override fun onError() {

            }
        })

        // Auto-closes after 45 seconds, which refuses the invite like a decline.
        val disposable = AndroidSchedulers.mainThread()
            .scheduleDirect({ close() }, 45, TimeUnit.SECONDS)
        addDisposable(disposable)
    }

    private fun initSound() {
        // load is asynchronous; playback starts in the completion listener below.
        soundId = getSoundPool().load(requireContext(), R.raw.notify_sound, 1)
        getSoundPool().setOnLoadCompleteListener { pool, sampleId, status ->
            if (status == 0) {
                // Loop -1 keeps ringing until the pool is paused or released; status 0 means the
                // sample loaded.
                pool.play(soundId, 1f, 1f, 1, -1, 1f)
                // Sends "action 2" once ringing starts, whereas onResume sends "action 1".
                ServiceMessenger.sendMap(
                    "callme_call",
                    "feedbackCallProcessInfo",
                    hashMapOf("serialId" to inviteId, "action" to "2")
                )
            }
        }
    }

    private fun subscribeCallState() {
        // Falls back to sid 0 when no interconnect bean exists, i.e. outside LiveActivity.
        val sid = liveInterconnect?.userInfo?.sid ?: 0L

        // Requested at startup so the status is usually known before the user taps.
        viewModel.acceptInviteAuth(targetUid, sid)
        // Event id pairs are chosen by the sync flag here, in onAccepted and in refuseInvite.
        if (AppConfig2.isSyncEnabled()) {
            AxisHub.findApi(IEventReporter::class.java)?.reportEvent(
                "12003", "0002", mapOf("key1" to targetUid)
            )
        } else {
            AxisHub.findApi(IEventReporter::class.java)?.reportEvent(
                "20003", "0002", mapOf("key1" to targetUid)
            )
        }
        val disposable = RxBus.getDefault()
            .register(CallStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<CallStateEvent> {
                // Any call-state event that is not an accept ends the invite.
                if (!it.isAccept) {
                    close()
                }
            })
        addDisposable(disposable)

        // Each branch feeds one of the two observers bound in bindViewModels.
        if (AppConfig2.isSyncEnabled()) {
            viewModel.loadBonusTips(targetUid)
        } else {
            viewModel.loadLastChatTime(targetUid)
        }
    }

    private fun onAcceptStateChanged(value: Boolean) {

    }

    /**
     * Exit path for decline, timeout, call-state change, errors and recharge dismissal or failure;
     * only onAccepted leaves without refusing.
     */
    fun close() {
        refuseInvite()
        activity?.finish()
    }

    private fun loadBackground(url: String?) {
        // isEmpty is true for both null and "", so either shows the SVGA background.
        if (TextUtils.isEmpty(url)) {
            requireView().findViewById<ImageView>(R.id.user_bg_iv).visibility =
                View.GONE
            requireView().findViewById<SVGAImageView>(R.id.invite_liveroom_svga_imageview).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.user_bg_iv).visibility =
                View.VISIBLE
            ImageLoader2.load(
                requireView().findViewById<ImageView>(R.id.user_bg_iv),
                url
            )
            requireView().findViewById<SVGAImageView>(R.id.invite_liveroom_svga_imageview).visibility =
                View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun onPause() {
        super.onPause()
        Logger2.info("AcceptLinkMicFragment", "onPause")
        // Pauses the looping ringtone while the fragment is not visible; onResume resumes it.
        getSoundPool().autoPause()
    }

    override fun onResume() {
        super.onResume()
        Logger2.info("AcceptLinkMicFragment", "onResume")
        requireContext().sendBroadcast(Intent("STOP_PLAY_MEDIA"))
        getSoundPool().autoResume()
        // Per-instance flag, so returning from the background does not resend the feedback.
        if (!feedbackSent) {
            feedbackSent = true
            ServiceMessenger.sendMap(
                "callme_call",
                "feedbackCallProcessInfo",
                hashMapOf("serialId" to inviteId, "action" to "1")
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.info("AcceptLinkMicFragment", "onDestroy")
        // Cancels a pending retry so no auth request fires after destruction.
        disposable?.dispose()
        getSoundPool().release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showRechargeDialog() {
        // The dialog is shown with childFragmentManager, which needs an attached fragment.
        if (!isAdded || isDetached) return
        // This fragment is passed as the CoinsChargeListener, so onDisMiss, onPayFail and
        // onPaySuccess return here.
        AxisHub.findApi(WalletApi::class.java)?.showRechargeCoinsDialog(
            childFragmentManager,
            1, 30L, this,
            getString(R.string.per_min_cost)
        )
    }

    /**
     * Dismissing the recharge dialog ends the invite.
     */
    override fun onDisMiss() {
        getSoundPool().release()
        close()
    }

    override fun onPayFail(code: Int, failReason: String?) {
        // Only an active screen shows the failure reason and closes; a finishing one just reports
        // the cancelled call.
        if (!isFinishing()) {
            ToastUtil.show(failReason.toString())
            close()
        } else {
            ToastUtil.show(getString(R.string.current_call_cancelled))
        }
    }

    override fun onPaySuccess() {
        if (!isFinishing()) {
            // Marks the recharge as done so that further 100 answers keep retrying instead of
            // waiting for a tap.
            accepted = true
            scheduleRetry()
        } else {
            ToastUtil.show(getString(R.string.current_call_cancelled))
        }
    }

    fun scheduleRetry() {
        // Reset to -1 so that, in sync mode, taps during the wait only log rather than reopening
        // the dialog.
        acceptInviteStatus = -1
        retryCount++
        disposable?.dispose()
        // The previous timer is disposed first, so at most one retry is pending; it fires after 2
        // seconds on the main thread.
        disposable = Observable.timer(
            2L, TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
            viewModel.acceptInviteAuth(targetUid, liveInterconnect?.userInfo?.sid ?: 0L)
        })
    }

    private fun onAccepted() {
        if (AppConfig2.isSyncEnabled()) {
            AxisHub.findApi(IEventReporter::class.java)?.reportEvent(
                "12004", "0003", mapOf("key1" to targetUid)
            )
        } else {
            AxisHub.findApi(IEventReporter::class.java)?.reportEvent(
                "20004", "0003", mapOf("key1" to targetUid)
            )
        }
        // The ringtone stops before control passes to the parent.
        getSoundPool().release()
        // Null when the parent fragment does not implement IAcceptLinkMicCallback, in which case
        // nobody is notified.
        getAcceptCallback()?.onAccpeted()
        // Elapsed time since onViewCreated, reported under metric id 50358.
        MetricsLiveReporter.reportCostTime(System.currentTimeMillis() - MetricsLiveReporter.costTime, 50358)
        // Pops only this fragment instead of calling close(), so the invite is not refused and the
        // activity stays open.
        popFragment()
    }

    private fun getAcceptCallback(): IAcceptLinkMicCallback? {
        return parentFragment?.run {
            this as? IAcceptLinkMicCallback
        }
    }

    private fun refuseInvite() {
        // The refuse request needs the interconnect bean and its userInfo; without them only the
        // event is reported.
        liveInterconnect?.apply {
            if (userInfo != null) {
                AxisHub.findApi(ILinkMicService::class.java)?.refuseInviteLiveInterconnectReq(
                    userInfo?.sid ?: 0L, userInfo!!, 1, liveInterconnect?.position ?: 0,
                    false, null
                )
            }
        }
        if (AppConfig2.isSyncEnabled()) {
            AxisHub.findApi(IEventReporter::class.java)?.reportEvent(
                "12005", "0003", mapOf("key1" to targetUid)
            )
        } else {
            AxisHub.findApi(IEventReporter::class.java)?.reportEvent(
                "20005", "0003", mapOf("key1" to targetUid)
            )
        }

        getSoundPool().release()
    }

    private fun clearInviteCache() {
        // Clears the stored invite payload and its time so a stale invite is not reused.
        MmkvPreferences.getInstance().putBytes("client_invite_info", null)
        MmkvPreferences.getInstance().putLong("client_invite_time", 0L)
    }

    private fun getSoundPool(): SoundPool {
        // The first access creates the SoundPool.
        return soundPoolLazy.value
    }
}
