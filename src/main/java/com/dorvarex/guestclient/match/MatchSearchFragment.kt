/*
 * Runs the "searching for a match" screen: it loops background music, plays an SVGA animation,
 * ticks an elapsed-seconds title and, on success, sends the user into a live room. There are two
 * ways into the room. One is a "connect" unicast from RxBus whose id matches the stored match id.
 * The other, for non-host clients, is a timed entry that is scheduled once the view model reports
 * the video cached. onViewCreated must run first, since it sets the view model's match fields and
 * creates the music player that the lifecycle callbacks use. The tick counter and isFemaleViewer
 * decide the title text and when the goddess dialog appears; the avatar lists filled from
 * LiveCardViewModel feed that dialog.
 */
package com.dorvarex.guestclient.match

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import com.selnovel.live.gift.CoinsChargeListener
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.utils.MatchTypeHelper
import com.dorvarex.guestclient.utils.MusicPlayer
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveEnterParams
import com.dorvarex.live.bean.UserMatchUnicast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import io.reactivex.android.schedulers.AndroidSchedulers

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import tv.athena.core.axis.AxisHub
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.toast.ToastUtil

/**
 * desc : 正在寻找用户页
 */
class MatchSearchFragment : BaseFragment() {

    /**
     * Assigned only in startCountdown, yet onPause, onResume and onDestroyView use it unguarded,
     * so they rely on onViewCreated having completed.
     */
    private lateinit var gameMusicHelper: MusicPlayer

    private lateinit var matchSearchViewModel: MatchSearchViewModel

    /**
     * Captured in onPause so that onResume restarts the music only if it was playing before the
     * pause.
     */
    private var wasMusicPlaying = false
    /**
     * True when the current match type id is 1 or after a successful changeMatch; it picks the
     * title string and moves the goddess dialog from the 20-second tick to the 10-second tick.
     */
    private var isFemaleViewer = false

    /**
     * Evaluated once, on first access; when it is false, startCountdown also starts video caching
     * and the ticking title.
     */
    private val hostClientLazy by lazy { !AppConfig.isSyncEnabled() }

    /**
     * Incremented before each display, so the first tick shows 1s; it is reset to 0 after a
     * successful match-type switch so the count restarts.
     */
    private var countdownSeconds = 0
    /**
     * Set when the countdown starts and read by scheduleMatchTimeout to subtract the time already
     * spent searching.
     */
    private var startTimeMillis = 0L
    /**
     * Appended to, never cleared, each time the anchor list arrives; these are the avatars handed
     * to the goddess dialog.
     */
    private val leftAvatarUrls = ArrayList<String>()
    private val rightAvatarUrls = ArrayList<String>()
    /**
     * Kept so that a second dialog is not stacked over a showing one, and so it can be dismissed
     * on navigation or view destruction.
     */
    private var goddessDialog: MatchChatGoddessDialog? = null
    private val bitmapCache = HashMap<String, WeakReference<Bitmap>>()

    companion object Factory {
        private const val TAG = "MatchSearchFragment"
        private const val KEY_MATCH_INFO = "key_match_info"

        // Puts the bean into the arguments under KEY_MATCH_INFO; onViewCreated reads it back, and
        // without it matchInfo is null and userMatchId is 0.
        fun newInstance(matchInfoBean: MatchInfoBean): MatchSearchFragment {
            val fragment = MatchSearchFragment()
            val args = Bundle()
            args.putParcelable(KEY_MATCH_INFO, matchInfoBean)
            fragment.arguments = args
            return fragment
        }
    }

    private val isHostClient: Boolean
        get() = hostClientLazy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewId: Int = AppResources.LayoutRes.fragment_match_search
        return inflater.inflate(viewId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化
        matchSearchViewModel = ViewModelProviders.of(this).get(MatchSearchViewModel::class.java).apply {
            // The view model is fragment-scoped, so these fields are what later reads of matchInfo
            // and userMatchId see.
            matchInfo = arguments?.getParcelable<MatchInfoBean>(KEY_MATCH_INFO)
            userMatchId = matchInfo?.matchId ?: 0L
        }

        // setupViews registers the videoCacheEvent observer before startCountdown calls
        // cacheVideo.
        setupViews()

        observeMatchEvents()

        startCountdown()

        loadSvgaIcon()
    }

    private fun observeMatchEvents() {
        Logger.debug(TAG, " MatchSearchFragment::监听匹配单播和对方接受上麦邀请的事件")
        addDisposable(RxBus.get().toObservable(ServiceUnicastEvent::class.java)
            .subscribe({ event ->
                Logger.debug(TAG, " ServiceUnicastEvent")
                dispatchUnicastEvent(event)
            })
        )

        ViewModelProviders.of(this).get(LiveCardViewModel::class.java).apply {
            this.pageDataEvent.observe(this@MatchSearchFragment, androidx.lifecycle.Observer { livePageData ->
                if (livePageData.anchorList.size < 2) return@Observer
                // The anchor list is split at size / 2. With 5 anchors, indices 0–1 go to the left
                // list and 2–4 to the right; odd sizes give the extra one to the right.
                livePageData.anchorList.subList(0, livePageData.anchorList.size / 2).map { leftAvatarUrls.add(it.avatarUrl!!) }
                livePageData.anchorList.subList(livePageData.anchorList.size / 2, livePageData.anchorList.size).map { rightAvatarUrls.add(it.avatarUrl!!) }
            })
            this.loadAnchorList(null, -1)
        }
    }

    private fun setupViews() {
        //性别ui
        context!!.let {
            val matchTypeBean = MatchTypeHelper.getCurrentMatchType(it)
            // A null match type counts as not female.
            isFemaleViewer = matchTypeBean != null && matchTypeBean.id == 1

            requireView().findViewById<AppCompatTextView?>(AppResources.IdRes.lookTitleTv)?.apply {
                // This initial title uses the female tip only for a female viewer on a non-host
                // client; the ticking title later checks isFemaleViewer alone.
                text = getString(if (isFemaleViewer && !isHostClient)
                    AppResources.StringRes.match_search_title_female_tips
                else
                    AppResources.StringRes.match_search_title_tips)
            }
        }

        matchSearchViewModel.videoCacheEvent.observe(this, androidx.lifecycle.Observer {
            // 仅当视频缓冲完成后，才开始延时进入直播间
            Logger.debug(TAG, "视频缓冲完毕，进入直播间, 缓冲结果是 -》 $it")
            // Entry into the room is timed only from the moment caching finishes, whatever the
            // cache result.
            scheduleMatchTimeout()
        })

        //退出
        requireView().findViewById<ImageView>(AppResources.IdRes.searchExit)
            .setOnClickListener {
                val eventReporter = AxisHub.serviceHolder.getService(IEventReporter::class.java)
                eventReporter?.reportEvent("10611", "0001", null)
                //点击了退出
                activity?.finish()
            }


        //折叠
        if (isHostClient) {
            // The fold button is shown and wired only for the host client; otherwise it keeps its
            // layout visibility.
            requireView().findViewById<ImageView>(AppResources.IdRes.searchFold).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(AppResources.IdRes.searchFold).setOnClickListener {
                    //点击了折叠
                    AxisHub.serviceHolder.getService(IHostClientService::class.java)?.moveHomeActivityToForeground(requireActivity(),true)
                }

        }


        //去接美女
        requireView().findViewById<View>(AppResources.IdRes.femaleView).setOnClickListener {
            val eventReporter = AxisHub.serviceHolder.getService(IEventReporter::class.java)
            eventReporter?.reportEvent("10621", "0001", null)

            // The trailing lambda runs when the switch succeeds. The charge listener covers the
            // coin top-up path.
            matchSearchViewModel.changeMatch(this, object : CoinsChargeListener {
                override fun onPaySuccess() {
                    // After a successful payment, the click is replayed so the switch is attempted
                    // again.
                    view?.findViewById<View>(AppResources.IdRes.femaleView)?.performClick()
                }

                override fun onDisMiss() {

                }

                override fun onPayFail(code: Int, failReason: String?) {

                }
            }) {
                // 开始匹配
                isFemaleViewer = true

                //切换成功
                countdownSeconds = 0
                ToastUtil.show(AppResources.StringRes.match_select_female_success)
                // Persists index 1, the same id that setupViews treats as the female match type.
                MmkvPreferences.getInstance().putInt(
                    getString(AppResources.StringRes.match_cur_type_update_index),
                    1
                )

                //向下滑出
                context?.let { context ->
                    val hideAnim = AnimationUtils.loadAnimation(context, AppResources.AnimRes.anim_dialog_push_down)
                    // The 600 ms push-down with fillAfter keeps the panel at its end position, and
                    // the panel is then set invisible.
                    hideAnim.duration = 600
                    hideAnim.fillAfter = true

                    view?.findViewById<ConstraintLayout?>(AppResources.IdRes.constraintLayout)?.animation = hideAnim
                    view?.findViewById<ConstraintLayout?>(AppResources.IdRes.constraintLayout)?.animation?.start()
                    view?.findViewById<ConstraintLayout?>(AppResources.IdRes.constraintLayout)?.visibility = View.INVISIBLE
                    view?.findViewById<TextView?>(AppResources.IdRes.waitTipsView)?.visibility = View.INVISIBLE
                }
            }
        }

        //欢迎去接公主种草
        requireView().findViewById<View>(AppResources.IdRes.goddessView).setOnClickListener {
            val eventReporter = AxisHub.serviceHolder.getService(IEventReporter::class.java)
            eventReporter?.reportEvent("10622", "0001", null)
            //公主团

            AxisHub.serviceHolder.getService(IHostClientService::class.java)?.toUserHome(it.context, tabTag = "goddess")
        }
    }

    private fun loadSvgaIcon() {
        // The callback may arrive after the fragment is detached, so onComplete checks activity
        // and isAdded before touching the view.
        SVGAParser(requireContext()).parse("match_search_user_shape.svga", object :
            SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                if (activity != null && isAdded) {
                    requireView().findViewById<SVGAImageView>(AppResources.IdRes.svgaIcon).setVideoItem(videoItem)
                    requireView().findViewById<SVGAImageView>(AppResources.IdRes.svgaIcon).startAnimation()
                }
            }

            override fun onError() {

            }
        })
    }

    private fun startCountdown() {
        RxBus.get().reset()

        gameMusicHelper = MusicPlayer()
        // The second argument loops the track until onPause pauses it or onDestroyView releases
        // it.
        gameMusicHelper.play("match_search_bgm.mp3", true)
        if (!isHostClient) {
            matchSearchViewModel.cacheVideo()

            startTimeMillis = System.currentTimeMillis()

            //同步
            view?.postDelayed(object : Runnable {
                @SuppressLint("SetTextI18n")
                override fun run() {
                    view?.findViewById<AppCompatTextView?>(AppResources.IdRes.lookTitleTv)?.apply {
                        // With the female title this reads the female tip followed by "1s" after
                        // the first second, then "2s", and so on.
                        text = getString(if (isFemaleViewer)
                            AppResources.StringRes.match_search_title_female_tips
                        else
                            AppResources.StringRes.match_search_title_tips) + (++countdownSeconds).toString() + "s"
                    }

                    // The next tick is queued before the 10- and 20-second checks, so those
                    // branches cannot end the loop.
                    view?.postDelayed(this, 1000L)

                    // 10秒时执行动画，显示【等待接美女上麦】
                    if (countdownSeconds == 10 && !isFemaleViewer) {
                        context?.let { context ->

                            //等待接美女上麦
                            val animShowAnim = AnimationUtils.loadAnimation(context, AppResources.AnimRes.anim_dialog_push_up)
                            animShowAnim.duration = 600
                            animShowAnim.fillAfter = true

                            //设置下显示
                            view?.findViewById<ConstraintLayout?>(AppResources.IdRes.constraintLayout)?.animation = animShowAnim
                            view?.findViewById<ConstraintLayout?>(AppResources.IdRes.constraintLayout)?.animation?.start()
                            view?.findViewById<ConstraintLayout?>(AppResources.IdRes.constraintLayout)?.visibility = View.VISIBLE
                            view?.findViewById<TextView?>(AppResources.IdRes.waitTipsView)?.visibility = View.VISIBLE

                            // 曝光
                            val eventReporter = AxisHub.serviceHolder.getService(IEventReporter::class.java)
                            eventReporter?.reportEvent("10620", "0002", null)
                        }
                    }

                    // && binds before ||, so the dialog opens at 10 s for a female viewer and at
                    // 20 s for everyone. A female viewer therefore reaches it twice, and
                    // showGoddessDialog skips the second call if the first dialog is still
                    // showing.
                    if (isFemaleViewer && countdownSeconds == 10 || countdownSeconds == 20) {
                        showGoddessDialog()
                    }
                }
            }, 1000L)
        }
    }

    /**
     * Unicast事件接收
     */
    private fun dispatchUnicastEvent(event: ServiceUnicastEvent) {
        Logger.debug(TAG, " disPatchUnicastEvent event = $event")
        // Only the "connect" function of this service name is handled; all other unicasts are
        // logged and ignored.
        if (event.serviceName == "svc_callme_cast") { // 单播
            val eventKey = event.funcName
            when (eventKey) {
                "connect" -> {// 直播匹配成功返回
                    Logger.debug(TAG, " disPatchUnicastEvent 收到event = $eventKey")
                    handleMatchUnicast(event)
                    // This runs whether or not handleMatchUnicast accepted the match id.
                    RxBus.get().remove(ServiceUnicastEvent::class.java)
                }
            }
        }
    }

    private fun handleMatchUnicast(event: ServiceUnicastEvent) {
        // The protobuf parse sits outside the try, so only the JSON decoding and the later steps
        // are covered by the catch.
        val data = Broadcast.BroadcastMessage.parseFrom(event.data).data
        try {
            val gson = Gson()
            val token = object : TypeToken<UserMatchUnicast>() {}.type
            val unicast: UserMatchUnicast =
                gson.fromJson<UserMatchUnicast>(data, token)
            val sid = unicast.sid
            val uid = unicast.connectUserInfo.uid
            val userMatchId = matchSearchViewModel.userMatchId
            // A unicast without an id, or with an id other than the stored userMatchId, is dropped
            // and leaves the search running.
            if (unicast.id == null || userMatchId != unicast.id) {
                Logger.debug(TAG, "matchId not equals，匹配失败!")
                return
            }
            dismissGoddessDialog()
            // Room type 2 is used, with the unicast's matchId or 0 when it is absent.
            navigateToLiveRoom(LiveEnterParams(sid, uid, roomType = 2, matchId = unicast.matchId ?: 0L))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun scheduleMatchTimeout() {
        val originMatchSuccessDelay = 1500L
        // The target is 1.5 s after the countdown start. If caching ends at 400 ms, the wait is
        // 1100 ms; at 2000 ms the result would be -500, so it is clamped to 0.
        var timeRemain = originMatchSuccessDelay - (System.currentTimeMillis() - startTimeMillis)
        if (timeRemain <= 0L) {
            timeRemain = 0L
        }
        addDisposable(AndroidSchedulers.mainThread().scheduleDirect({
            // Entry happens only when the fragment still has a live activity; missing bean fields
            // fall back to 0 or null.
            if (activity != null) {
                if (!isActivityFinishedOrDestroyed()) {
                    dismissGoddessDialog()
                    val bean = matchSearchViewModel.matchInfo
                    navigateToLiveRoom(
                        LiveEnterParams(
                            bean?.sid ?: 0L,
                            bean?.inviteUid ?: 0L,
                            null,
                            2,
                            bean?.video_url
                        )
                    )
                }
            }
        }, timeRemain, TimeUnit.MILLISECONDS))
    }

    private fun navigateToLiveRoom(enterParams: LiveEnterParams) {
        var matchSuccess = false
        activity?.let {
            if (it is IMatchSuccessCallback) {
                // The host activity is told after 200 ms on the main thread; the task is added as
                // a disposable alongside the fragment's other subscriptions.
                addDisposable(AndroidSchedulers.mainThread().scheduleDirect({
                    it.onMatchSucceed(enterParams)
                }, 200L, TimeUnit.MILLISECONDS))
                matchSuccess = true
            } else {
                Logger.error(TAG, " MatchSearchFragment must attach to an activity that implement IMatchSuccessCallback")
            }
        }
        // This fallback covers both a missing activity and one that does not implement
        // IMatchSuccessCallback, and enters through ILiveService straight away.
        if (!matchSuccess) {
            Logger.debug(TAG, " enter live room from match succeed, this seldom happens !!!")
            AxisHub.serviceHolder.getService(ILiveService::class.java)?.enterLiveRoom(requireActivity(), enterParams)
        }
    }

    override fun onPause() {
        super.onPause()
        // The playing state is read before pausing, because pause would otherwise make isPlaying
        // report false.
        wasMusicPlaying = gameMusicHelper.isPlaying()
        gameMusicHelper.pause()

    }

    override fun onResume() {
        super.onResume()
        if (wasMusicPlaying) {
            gameMusicHelper.resume(false)

        }
    }

    override fun onDestroyView() {
        Logger.debug(TAG, " MatchSearchFragment::onDestroyView")
        // The dialog, the music and the SVGA animation are all torn down before
        // super.onDestroyView, while requireView still returns the layout.
        dismissGoddessDialog()
        gameMusicHelper.release()

        requireView().findViewById<SVGAImageView>(AppResources.IdRes.svgaIcon).apply {
            if (isAnimating) stopAnimation(true)
        }
        super.onDestroyView()
    }

    private fun showGoddessDialog() {
        // The dialog is shown only while the fragment is visible and attached, and a new one is
        // built from the current avatar lists only if none is already showing.
        if (!isHidden && isAdded && !isDetached) {
            val dialog = goddessDialog
            if (dialog == null || !dialog.isShowing()) {
                goddessDialog = MatchChatGoddessDialog.newInstance(leftAvatarUrls, rightAvatarUrls)
                goddessDialog?.show(this)
            }
        }
    }

    private fun dismissGoddessDialog() {
        // Dismissing happens only when the dialog is showing, so it is safe to call repeatedly
        // from navigation and from onDestroyView.
        goddessDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
    }
}
