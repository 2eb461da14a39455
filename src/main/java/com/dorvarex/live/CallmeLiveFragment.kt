/*
 * Hosts a live-room screen made of child fragments stacked over a video area. It picks which
 * overlay to show from the state in the activity-scoped LiveViewModel and MatchViewModel, and
 * reacts to their LiveData events. onCreate gets both view models and attaches observers.
 * onActivityCreated then reads streamUid, matchInfo, bean and related flags to choose a match,
 * invite, accept-link-mic or match-success overlay in invite_container, each tracked by a string
 * tag. Back presses pass through handleLiveExit, which may open a confirmation dialog and then
 * call handleGuestLiveRoom to assess, offer a skip, rematch or close. Two main-thread timers, of 5
 * and 15 seconds, later close or retry the match-success overlay.
 */
package com.dorvarex.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.IInviteLiveRoomCallback
import com.dorvarex.guestclient.ILiveRoomStatusCallback
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveEnterParams
import com.dorvarex.live.dialog.AssessMatchMakerFragment
import com.dorvarex.live.dialog.ILiveEndListener
import com.dorvarex.live.dialog.LiveEndDialog
import com.dorvarex.live.dialog.SkipToNextDialog
import com.dorvarex.live.video.AboveVideoButtonsFragment
import com.dorvarex.live.video.AcceptLinkMicFragment
import com.dorvarex.live.video.LiveRoomMatchSucceedFragment
import com.dorvarex.live.video.VideoFragment
import com.dorvarex.live.viewmodel.MatchViewModel
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_callme_live.*
import tv.athena.core.axis.AxisHub
import tv.athena.util.toast.ToastUtil

/**
 * The callback overrides mostly fan the incoming event out to every child fragment that implements
 * the same interface, so overlays receive it without this class knowing their types.
 */
class CallmeLiveFragment : BaseFragment(), IInviteLiveRoomCallback, IAcceptLinkMicCallback, ILiveRoomExposed,
        IMatchSuccessCallback {

    companion object {
        @JvmStatic
        fun newInstance(): CallmeLiveFragment {
            return CallmeLiveFragment()
        }
    }

    /**
     * Taken from requireActivity(), so this instance and its state are shared with the host
     * activity and any other fragment that asks for it.
     */
    private lateinit var liveViewModel: LiveViewModel
    private var inviteGroupLayout: ConstraintLayout? = null
    private var acceptButton: AppCompatImageView? = null
    private var inviteUserMsg: TextView? = null
    private var inviteUserIcon: ImageView? = null

    private var scheduledCheckDisposable: Disposable? = null
    /**
     * Holds the RxBus subscription made in subscribeCallStateEvent; it lives until onDestroy
     * disposes it.
     */
    private var callStateDisposable: Disposable? = null

    private lateinit var matchViewModel: MatchViewModel
    /**
     * The pending 15-second rematch timer. It is disposed when a match result arrives, when the
     * match-success overlay is dismissed, when a new timer replaces it, and in onDestroy.
     */
    private var matchTimeoutDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
        liveViewModel.resetListeners()
        // The emitted Int is ignored. Only an attached invite overlay that implements
        // ILiveRoomStatusCallback is told the live room started.
        liveViewModel.intEvent.observe(this, Observer<Int> {
            childFragmentManager.findFragmentByTag("invite_fragment_tag")?.apply {
                if (isAdded) {
                    (this as? ILiveRoomStatusCallback)?.also {
                        it.onLiveRoomStartedSucceed()
                    }
                }
            }
        })
        // Each refresh builds a fresh button bar and then shows a toast.
        liveViewModel.refreshEvent.observe(this, Observer<Void> {
            Logger2.error("CallmeLiveFragment", "  Private chat has been opened.  ")
            replaceAboveVideoButtons()
            val toastTxt = getString(R.string.private_chat_open_toast)
            ToastUtil.show(toastTxt)
        })
        // A positive value closes this room and at once enters a new one with that value as
        // inviteUid; zero or a negative value only finishes the activity.
        liveViewModel.kickEvent.observe(this, Observer<Long> {
            if (it > 0L) {
                (activity as? LiveActivity)?.finishLiveRoom(true)
                LiveRoomNavigator.enterLiveRoom(requireActivity(), LiveEnterParams(inviteUid = it))
            } else {
                activity?.finish()
            }
        })

        matchViewModel = ViewModelProviders.of(requireActivity()).get(MatchViewModel::class.java)
        matchViewModel.getMatchResult().observe(this, Observer<MatchViewModel.MatchResult> { bean ->
            Logger2.debug("CallmeLiveFragment", " matchResultLiveData src = ${bean.matchSource}  matchBean = ${bean.matchInfoBean}")

            // Any source other than 19 marks the room as paused; handleGuestLiveRoom reads
            // isPaused and clears it at its end.
            if(bean.matchSource != 19){
                liveViewModel.isPaused = true
            }

            // Any result cancels the rematch timer, so a result within 15 seconds keeps
            // resetMatchTimeout from starting another match.
            matchTimeoutDisposable?.dispose()

            // With a bean, the match overlay replaces the button bar. Without one, only sources 18
            // to 21 release and close the screen; other sources leave the UI unchanged.
            if (bean.matchInfoBean != null) {
                showMatchFragment(bean.matchInfoBean!!)
                removeAboveVideoButtonsFragment()
            } else if (bean.matchSource == 19
                    || bean.matchSource == 20
                    || bean.matchSource == 18
                    || bean.matchSource == 21) {
                liveViewModel.release()
                activity?.finish()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Logger2.verbose("CallmeLiveFragment", "onCreateView " + this)
        // Runs on every view creation; if no reporter is registered, AxisHub returns null and
        // nothing is reported.
        AxisHub.get(IEventReporter::class.java)?.apply {
            reportEvent("30002", "0003", null)
        }
        return inflater.inflate(R.layout.fragment_callme_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.verbose("CallmeLiveFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        activity?.onBackPressedDispatcher?.apply {
            // Registered with this fragment as lifecycle owner, so the callback only acts while
            // the fragment is started and is dropped when it is destroyed.
            addCallback(this@CallmeLiveFragment, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // handleLiveExit returns true when it has taken over the press (mask shown or
                    // dialog opened); only false finishes the activity here.
                    if (!handleLiveExit()) {
                        activity?.apply {
                            finish()
                        }
                    }
                }
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Logger2.verbose("CallmeLiveFragment", "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        val streamUid = liveViewModel.streamUid

        // A pending matchInfo wins; otherwise a positive streamUid chooses the overlay. Example
        // with streamUid 42: not live, no media token, bean null gives the invite overlay with
        // stage; with a bean it gives accept-link-mic using bean.inviteId, or "" if that is null;
        // with a media token or live in progress it gives match-success plus the 15-second timer.
        if (liveViewModel.matchInfo != null) {
            showMatchFragment(liveViewModel.matchInfo!!)
        } else if (streamUid > 0) {
            if (!liveViewModel.isLiveInProgress) {
                if (!liveViewModel.hasMediaToken) {
                    if (liveViewModel.bean == null) {
                        showInviteFragment(streamUid, liveViewModel.stage)
                    } else {
                        val inviteId = liveViewModel.bean?.inviteId ?: ""
                        showAcceptLinkMicFragment(streamUid, inviteId)
                    }
                } else {
                    showMatchSuccessFragment(streamUid)
                    resetMatchTimeout()
                }
            } else {
                showMatchSuccessFragment(streamUid)
                resetMatchTimeout()
            }

            // Runs for every positive streamUid branch, after its overlay was added.
            scheduleMatchCheck()
        }

        setupPlaceholder()
        // The video fragment is shown or added whatever state was chosen above.
        showVideoFragment()
        // The button bar is installed when not live, or when live and a bean exists; live without
        // a bean leaves the container untouched.
        if (liveViewModel.isLiveInProgress) {
            if (null != liveViewModel.bean) {
                replaceAboveVideoButtons()
            }
        } else {
            replaceAboveVideoButtons()
        }

        // Runs last because it looks views up through the activity and then starts the
        // CallStateEvent subscription.
        initViews()
    }

    // After 5 seconds, closes the invite and match-success screens once a linked user is known
    private fun scheduleMatchCheck() {
        // scheduleDirect runs the block on the main thread after 5000 ms. The returned Disposable
        // is registered with addDisposable.
        AndroidSchedulers.mainThread().scheduleDirect(
                {
                    // If no linked user exists at the 5-second mark, nothing happens and the check
                    // is not repeated.
                    if (activity != null && !isFragmentDestroyed()
                            && liveViewModel.linkUserData.getValue() != null) {
                        dismissInviteFragment()
                        dismissMatchSuccessFragment()
                    }
                }, 5000, TimeUnit.MILLISECONDS).apply {
            addDisposable(this)
        }
    }

    private fun initViews() {
        // Views are found through the activity, not this fragment's view; if the activity lacks an
        // id, the field stays null and every later null-safe use does nothing.
        inviteGroupLayout = activity?.findViewById(R.id.invite_group)
        inviteGroupLayout?.visibility = View.GONE
        acceptButton = activity?.findViewById(R.id.accept)
        inviteUserMsg = activity?.findViewById(R.id.invite_user_msg)
        inviteUserIcon = activity?.findViewById(R.id.invite_user_icon)
        inviteGroupLayout?.visibility = View.GONE
        subscribeCallStateEvent()
    }

    private fun subscribeCallStateEvent() {
        // Every CallStateEvent, of any content, hides the invite banner on the main thread.
        callStateDisposable = RxBus.getInstance().toObservable(CallStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                inviteGroupLayout?.visibility = View.GONE
            })
    }

    private fun showInviteView(inviteBean: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {

        // The banner becomes visible even when inviteBean is null; text and avatar are filled only
        // if user info exists and the fragment is added.
        inviteGroupLayout?.visibility = View.VISIBLE
        val userInfo = inviteBean?.inviteUserInfo?.user
        userInfo?.apply {
            if (isAdded) {
                inviteUserMsg?.apply {
                    val text = getString(R.string.invite_msg)
                    // invite_msg is a format string filled with the nickname; loadInviteUserInfo
                    // may overwrite it with the nickname returned by the user service.
                    this.text = String.format(text, userInfo.nickName)
                }
                loadInviteUserInfo(uid)
            }
        }


        // Accept passes the invite to TransActivity and finishes this activity; with a null bean
        // it only finishes.
        acceptButton?.setOnClickListener {
            inviteBean?.apply {
                TransActivity.start(requireContext(), this)
            }
            activity?.finish()
        }
    }

    private fun loadInviteUserInfo(uid: Long) {
        // The argument 16 is passed as given. Only onRemote is overridden, and the views are
        // updated only while isFragmentAlive() holds.
        AxisHub.get(IUserInfoService::class.java)?.getUserInfo(uid, 16, object : OnValueListener<UserInfo> {
            override fun onRemote(userInfo: UserInfo?, code: Int, msg: String) {
                super.onRemote(userInfo, code, msg)
                userInfo?.apply {
                    if (isFragmentAlive()) {
                        ImageLoader2.loadNoPlaceholder(inviteUserIcon, avatar)
                        inviteUserMsg?.apply {
                            val text = getString(R.string.invite_msg)
                            this.text = String.format(text, nickname)
                        }
                    }

                }
            }
        })
    }

    private fun showVideoFragment() {
        try {
            val fm = childFragmentManager
            val videoFragment = fm.findFragmentByTag("VideoFragment")
            // An attached VideoFragment is reused by show(); otherwise the container content is
            // replaced by a new one tagged "VideoFragment". commitAllowingStateLoss queues the
            // transaction, so it may run after this method returns.
            if (videoFragment != null && videoFragment.isAdded) {
                Logger2.info("CallmeLiveFragment", "showFragment : show()")
                fm.beginTransaction().show(videoFragment).commitAllowingStateLoss()
            } else {
                fm.beginTransaction().replace(R.id.video_container, VideoFragment.newInstance(), "VideoFragment")
                    .commitAllowingStateLoss()
            }
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    private fun replaceAboveVideoButtons() {
        // Always a new instance. commitNow makes it findable by findFragmentById at once, which
        // hideAboveVideoButtons and resetAboveVideoButtons rely on.
        val aboveVideoButtonsFragment = AboveVideoButtonsFragment.newInstance()
        childFragmentManager.beginTransaction()
                .replace(R.id.video_buttons_container, aboveVideoButtonsFragment)
                .commitNowAllowingStateLoss()
    }

    private fun removeAboveVideoButtonsFragment() {
        // Looks up by container id, so it removes whatever fragment occupies the buttons
        // container, of any type.
        val aboveVideoButtonsFragment = childFragmentManager.findFragmentById(R.id.video_buttons_container)
        if (aboveVideoButtonsFragment != null && aboveVideoButtonsFragment.isAdded) {
            childFragmentManager.beginTransaction()
                    .remove(aboveVideoButtonsFragment)
                    .commitNowAllowingStateLoss()
        }
    }

    private fun showInviteFragment(sid: Long, stage: Int) {
        // The called user's info: once it is known, the video area pre-publishes and the call starts.
        liveViewModel.getUserInfo(sid)
        // isModeTwo selects the factory. If IGuestClientService is not registered, the result is
        // null and nothing is added, though getUserInfo above has already run.
        val inviteFragment = if(liveViewModel.isModeTwo){
            AxisHub.get(IGuestClientService::class.java)?.createLoveLightenInviteFragment(sid)
        }else{
            AxisHub.get(IGuestClientService::class.java)?.createLiveRoomInviteFragment(sid, stage)
        }
        inviteFragment?.apply {
            // add rather than replace, so invite_container can hold several overlays at once, each
            // reachable only by its tag.
            this@CallmeLiveFragment.childFragmentManager.beginTransaction()
                    .add(R.id.invite_container, this, "invite_fragment_tag")
                    .commitNowAllowingStateLoss()
        }
    }

    fun dismissInviteFragment() {
        // The button bar is refreshed only when an invite overlay was actually removed.
        if (removeFragmentByTag("invite_fragment_tag")) {
            refreshAboveVideoButtons()
        }
    }

    private fun refreshAboveVideoButtons(){
        // Currently just calls hideAboveVideoButtons.
        hideAboveVideoButtons()
    }

    private fun hideAboveVideoButtons() {
        (childFragmentManager.findFragmentById(R.id.video_buttons_container) as? AboveVideoButtonsFragment)
            ?.also {
                it.showBillboardEdit(1)
        }
    }

    private fun resetAboveVideoButtons(){
        (childFragmentManager.findFragmentById(R.id.video_buttons_container) as? AboveVideoButtonsFragment)
            ?.also {
                it.dismissBillboardEdit()
            }
    }

    private fun showMatchSuccessFragment(sid: Long) {
        // A zero or negative sid is only logged and no overlay appears.
        if (sid > 0) {
            LiveRoomMatchSucceedFragment.show(
                    sid, childFragmentManager, R.id.invite_container, "match_success_fragment_tag")
        } else {
            Logger2.error("CallmeLiveFragment", " try show match succeed fragment, but uid is --> $sid")
        }
    }

    fun dismissMatchSuccessFragment() {
        // The timer is disposed first, so the 15-second rematch cannot fire after this call even
        // when no overlay is found.
        matchTimeoutDisposable?.dispose()
        if (removeFragmentByTag("match_success_fragment_tag")) {
            refreshAboveVideoButtons()
        }
    }

    fun isMatchSuccessShowing(): Boolean {
        val matchSuccessFragment = childFragmentManager.findFragmentByTag("match_success_fragment_tag")
        // Read by the 15-second timer to decide whether to rematch.
        return matchSuccessFragment != null && matchSuccessFragment.isAdded
    }

    private fun showAcceptLinkMicFragment(sid: Long, inviteId: String) {
        if (sid > 0) {
            AcceptLinkMicFragment.show(
                    sid, inviteId, childFragmentManager, R.id.invite_container, "accept_link_mic_fragment_tag")
        } else {
            Logger2.error("CallmeLiveFragment", " try show match succeed fragment, but uid is --> $sid")
        }
    }

    fun isAcceptLinkMicShowing(): Boolean {
        // Unlike isMatchSuccessShowing, this does not check isAdded; a found fragment counts as
        // showing.
        return childFragmentManager.findFragmentByTag("accept_link_mic_fragment_tag") != null
    }

    override fun getOnMicUserId(): Long{
       // Defers to the inherited implementation.
       return super.getOnMicUserId()
    }

    override fun finishLiveRoom(killSelf: Boolean) {
        super.finishLiveRoom(killSelf)
    }

    override fun onDestroy() {
        // The view model is released before super.onDestroy, and the timers and subscription are
        // disposed after it.
        liveViewModel.release()
        super.onDestroy()
        scheduledCheckDisposable?.dispose()
        callStateDisposable?.dispose()
        matchTimeoutDisposable?.dispose()
        releasePlaceholder()
    }

    private fun handleLiveExit(): Boolean {
        // The mask is made visible by showAssessMatchMaker; from then on back presses are consumed
        // and do nothing.
        if (mask_video_close.visibility == View.VISIBLE) {
            return true
        }
        // With a media token the press is not consumed, so the back callback finishes the activity
        // directly.
        if (liveViewModel.hasMediaToken) {
            return false
        } else if (liveViewModel.isHostUser) {
            // A host gets a confirmation dialog. OK releases, reports, closes the accept overlay
            // and finishes; cancel does nothing. True is returned at once because the dialog now
            // owns the outcome.
            LiveEndDialog(requireContext(), object : ILiveEndListener {
                override fun ok() {
                    liveViewModel.release()
                    AxisHub.get(IEventReporter::class.java)?.reportEvent("20001", "0001", null)
                    dismissAcceptLinkMicFragment()
                    activity?.finish()
                }

                override fun cancel() {
                }
            }).setMessage(R.string.live_abort_live_user_msg)
                .setCancelText(R.string.live_no)
                .setGoAwayText(R.string.live_end)
                .show()
            return true
        } else {
            LiveEndDialog(requireContext(), object : ILiveEndListener {
                override fun ok() {
                    // isLinking is set before deciding. A mic position other than -1 means the
                    // user is on a mic and goes through handleGuestLiveRoom; otherwise the screen
                    // just closes.
                    liveViewModel.isLinking = true
                    if (liveViewModel.getLiveSdkInstance().getMicPositionByUid(liveViewModel.getUid()) != -1) {
                        // incall
                        handleGuestLiveRoom()
                    } else {
                        dismissAcceptLinkMicFragment()
                        activity?.finish()
                    }
                }

                override fun cancel() {

                }
            }).setMessage(R.string.live_abort_live_beauty_msg)
                    .setCancelText(R.string.live_cancel)
                    .setGoAwayText(R.string.live_go_away)
                    .show()
            return true
        }

    }

    fun restartMatch() {
        // Runs the same decision chain that a guest follows on leaving the room.
        handleGuestLiveRoom()
    }

    private fun handleGuestLiveRoom() {
        Logger2.debug(
            "CallmeLiveFragment", "guestLiveRoom isMatchMode = ${liveViewModel.isLiveInProgress}"
                    + ", "
                    + "isShowSkipToNextDialog = ${liveViewModel.canInvite()}"
                    + "  mLiveViewModel.isExitLiveRoomByMatch = ${liveViewModel.isPaused}"
                    + ", "
                    + "shouldContinueToMatch = ${liveViewModel.canJoinLink()}"
        )
        // Branches are tried in order and the first that fits wins. For example, sync enabled, not
        // live, host from data and not paused leads to assessment. Otherwise canInvite shows the
        // skip dialog, canJoinLink starts a match with source 19, and not paused releases and
        // finishes. A paused room that fits none of these only has isPaused cleared.
        if (AppConfig2.isSyncEnabled() && !liveViewModel.isLiveInProgress && liveViewModel.isHostUserFromData && !liveViewModel.isPaused) {
            Logger2.debug("CallmeLiveFragment","guestLiveRoom showAssessFragment")
            liveViewModel.release()
            showAssessMatchMaker()
            // Falls back to 0 when no linked user is known.
            val uid = liveViewModel.linkUserData.getValue()?.uid ?: 0L
            AxisHub.get(IGuestClientService::class.java)?.checkShowEvaluateAnchorDialog(childFragmentManager,
                R.id.fl_rate_anchor, uid)
        } else if (liveViewModel.canInvite()) {
            Logger2.debug("CallmeLiveFragment","guestLiveRoom SkipToNextDialog show")
            SkipToNextDialog.createInstance().show(activity)
        } else if (liveViewModel.canJoinLink()) {
            Logger2.debug("CallmeLiveFragment","guestLiveRoom startMatch")
            liveViewModel.startMatchTask {
                // Results from source 19 skip the isPaused flag in the match observer, and without
                // a bean they close the screen.
                matchViewModel.startMatch(19)
            }
        } else if (!liveViewModel.isPaused) {
            Logger2.debug("CallmeLiveFragment","guestLiveRoom destroyLiveRoom and finish")
            liveViewModel.release()
            finishActivity()
        }
        // Cleared on every path, so a paused mark affects only one pass.
        liveViewModel.isPaused = false
    }

    private fun finishActivity() {
        activity?.finish()
    }

    private fun dismissAcceptLinkMicFragment() {
        // close() is called only when a fragment with the accept tag is found and it is an
        // AcceptLinkMicFragment.
        if (isAcceptLinkMicShowing()) {
            (childFragmentManager.findFragmentByTag("accept_link_mic_fragment_tag") as? AcceptLinkMicFragment)
                    ?.close()
        }
    }

    private fun showAssessMatchMaker() {
        // The mask is set first, so back presses are ignored while the assessment runs. The video
        // fragment is removed, and the assessment's completion callback finishes the activity.
        mask_video_close.visibility = View.VISIBLE
        resetAboveVideoButtons()
        val fragmentManager = childFragmentManager
        val videoFragment = fragmentManager.findFragmentByTag("VideoFragment")
        if (null != videoFragment && videoFragment.isAdded) {
            fragmentManager.beginTransaction().remove(videoFragment).commitAllowingStateLoss()
        }
        val anchorInfo = liveViewModel.userInfoData.getValue()
        // The server id falls back to 0 when commonViewModel is null.
        val serverId = liveViewModel.commonViewModel?.getSid() ?: 0L

        AssessMatchMakerFragment.show(fragmentManager, R.id.fl_video_close, anchorInfo, serverId) {
            finishActivity()
        }
    }

    fun showMatchFragment(matchInfoBean: MatchInfoBean) {
        // The old overlay is removed first, so at most one fragment carries the match tag.
        dismissMatchFragment()
        val matchFragment = AxisHub.get(IGuestClientService::class.java)?.createLiveRoomMatchFragment(matchInfoBean)
        matchFragment?.apply {
            this@CallmeLiveFragment.childFragmentManager.beginTransaction()
                    .add(R.id.invite_container, this, "match_fragment_tag")
                    .commitNowAllowingStateLoss()
        }
    }

    fun dismissMatchFragment() {
        removeFragmentByTag("match_fragment_tag")
    }

    private fun removeFragmentByTag(tag: String): Boolean {
        // commitNow makes the removal take effect before returning, so later tag lookups agree
        // with the result. A found fragment counts even if it is not added.
        childFragmentManager.findFragmentByTag(tag)?.apply {
            this@CallmeLiveFragment.childFragmentManager.beginTransaction()
                    .remove(this)
                    .commitNowAllowingStateLoss()
            return true
        }
        return false
    }

    private fun isFragmentShowing(tag: String): Boolean {
        // Unlike removeFragmentByTag, this also requires the fragment to be added.
        val fragment = childFragmentManager.findFragmentByTag(tag)
        return fragment != null && fragment.isAdded
    }

    override fun onStartLiveSidGet(sid: Long, liveBzType: Int) {
        // With no matching children this does nothing.
        childFragmentManager.fragments.forEach {
            (it as? IInviteLiveRoomCallback)?.also {
                it.onStartLiveSidGet(sid, liveBzType)
            }
        }
    }

    override fun onAccpeted() {
        // The button bar is updated before the event reaches the children.
        hideAboveVideoButtons()
        childFragmentManager.fragments.forEach {
            (it as? IAcceptLinkMicCallback)?.also {
                it.onAccpeted()
            }
        }
    }

    override fun isMatchFragmentShowing(): Boolean = isFragmentShowing("match_fragment_tag")

    override fun onMatchSucceed(liveRoomBuilder: LiveEnterParams) {
        // The callback may arrive after the fragment is detached; in that case it is ignored.
        if (null == activity || !isAdded) {
            return
        }
        // Order: show success for inviteUid, drop the match overlay, arm the 15-second timer,
        // install a fresh button bar, start the 5-second check, then notify the children.
        showMatchSuccessFragment(liveRoomBuilder.inviteUid)
        dismissMatchFragment()
        resetMatchTimeout()
        replaceAboveVideoButtons()
        scheduleMatchCheck()

        childFragmentManager.fragments.forEach {
            (it as? IMatchSuccessCallback)?.also { it.onMatchSucceed(liveRoomBuilder) }
        }
    }

    override fun inviteToLinkMicMessageReceived(inviteBean: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        // Shows the activity-level invite banner for the received invite, even when it is null.
        showInviteView(inviteBean)
    }

    // Starts matching again if the match-success screen is still shown after 15 seconds
    private fun resetMatchTimeout() {
        // The old timer is disposed so repeated calls restart the countdown instead of stacking.
        // Called at 0 s and again at 10 s, it fires only at 25 s.
        matchTimeoutDisposable?.dispose()
        matchTimeoutDisposable =
                AndroidSchedulers.mainThread().scheduleDirect({
                    if (!isFragmentDestroyed() && isMatchSuccessShowing()) {
                        Logger2.error(
                                "CallmeLiveFragment", " checkMatchSuccessFragmentBlocked succeed, you are blocked," + " start to match again."
                        )
                        liveViewModel.startMatchTask {
                            // Calls startMatch with no argument here, unlike the source 19 used in
                            // handleGuestLiveRoom.
                            matchViewModel.startMatch()
                        }
                    }
                }, 15000, TimeUnit.MILLISECONDS)

    }

    private fun setupPlaceholder() {
    }

    private fun releasePlaceholder() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
