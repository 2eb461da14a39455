/*
 * Shows the host's pre-match screen: an idle animation, a beauty-settings child fragment bound to
 * a video record session, an online toggle and a boost reward layout. The host injects callbacks,
 * the record session and a pending status check through internal setters, often before the view
 * exists. onViewCreated then applies them in order: beauty fragment, click and bus wiring, reward
 * listener, reward flag restore. setMatching swaps between the idle animation and an "in matching"
 * overlay. A once-per-day reward flag is kept in PrefStore under the current date string.
 */
package com.dorvarex.callme.hostmatch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.commonresource.entity.AnchorStatus
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.ThrottleGate
import com.dorvarex.callme.hostmatch.HostMatchRes
import com.dorvarex.callme.hostmatch.record.bean.AnchorVideoRecordEvent
import com.dorvarex.callme.hostmatch.record.ui.BoostRewardLayout
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.IGuestClientService
import com.zalsaza.api.videorecord.VideoRecordSession
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.host_match_pre_fragment.*
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.event.UnicastMessage
import tv.athena.util.JsonParser
import tv.athena.util.pref.PrefStore

class MatchPreFragment : BaseFragment() {

    companion object {

        private val TAG = MatchPreFragment::class.java.simpleName

        /**
         * Day-granularity pattern, so every call on the same local day yields the same key, and a
         * new day yields a key with nothing stored under it.
         */
        private val sdf = SimpleDateFormat("yyyyMMdd")

        /**
         * 新建 MatchPreFragment
         */
        @JvmStatic
        fun newInstance(): MatchPreFragment {
            return MatchPreFragment()
        }

        /**
         * 获取当前时间
         *
         * @return 当前时间
         */
        internal fun getCurrentDate(): String {
            // Formats with the default locale and time zone, so "today" follows the device clock
            // and zone.
            return sdf.format(Date())
        }

        /** 以当天日期为 key 读取标记 */
        internal fun readBoostRewardPref(): Boolean? {
            // Defaults to false, so the flag reads unset on each new day; the result is null only
            // when PrefStore.instance() is null.
            return PrefStore.instance()?.getBoolean(getCurrentDate(), false)
        }

        /** 以当天日期为 key 写入标记 */
        internal fun saveBoostRewardPref() {
            // Marks only today's key; older day keys are left in the store as they are.
            PrefStore.instance()?.putBoolean(getCurrentDate(), true)
        }
    }

    /**
     * Invoked when the fragment's root view is tapped.
     */
    internal var clickCallback: (() -> Unit)? = null

    /**
     * Held until bindRewardListener hands it to boost_reward_layout during onViewCreated; changing
     * it afterwards does not reach the layout.
     */
    private var rewardClickListener: BoostRewardLayout.OnRewardClickListener? = null
    /**
     * Passed to the beauty service on every showBeautyFragment call, so it may still be null when
     * initView runs before bindVideoRecord.
     */
    private var videoRecord: VideoRecordSession? = null
    /**
     * Lets the host ask for a status refresh before views exist; restoreBoostReward consumes it
     * once and clears it.
     */
    private var pendingStatusCheck = false
    /**
     * Last state applied by setMatching, so repeated calls with the same value leave the views
     * untouched.
     */
    private var isMatching = false

    internal fun setRewardClickListener(listener: BoostRewardLayout.OnRewardClickListener?) {
        rewardClickListener = listener
    }

    internal fun setVideoRecord(record: VideoRecordSession?) {
        videoRecord = record
    }

    internal fun setPendingStatusCheck(check: Boolean) {
        pendingStatusCheck = check
    }

    /**
     * Unlike setVideoRecord, this also re-shows the beauty fragment so the new session is used at
     * once.
     */
    internal fun bindVideoRecord(videoRecord: VideoRecordSession) {
        this.videoRecord = videoRecord
        showBeautyFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(HostMatchRes.layout.host_match_pre_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.info(TAG, "onViewCreated")
        // Runs before bindRewardListener and restoreBoostReward, so the beauty UI is requested
        // first, then the reward layout gets its listener and today's flag.
        initView()
        bindClickListeners()
        bindRewardListener()
        restoreBoostReward()
    }

    private fun initView() {
        Logger.info(TAG, "initView newVideoRecord = $videoRecord")
        showBeautyFragment()
    }

    /**
     * Does nothing while detached (activity null) or when no beauty service is registered;
     * otherwise the UI is placed in record_beauty_setting_layout through childFragmentManager.
     */
    private fun showBeautyFragment() {
        activity?.let {
            val service = AxisHub.getService(IVideoBeautyService::class.java)
            service?.showRecordBeautyFragment(it, childFragmentManager, HostMatchRes.id.record_beauty_setting_layout, videoRecord)
        }
    }

    internal fun refreshAnchorStatus() {
        // Reads the synthetic view directly, so it is only usable while the view exists; isActive
        // can be checked first.
        online_toggle_view.getCurrentAnchorStatus()
    }

    internal fun setMatching(matching: Boolean) {
        // Skips the work on repeated calls, so the animation is not paused or restarted for
        // nothing.
        if (isMatching == matching) {
            return
        }

        isMatching = matching

        val text: String
        // Matching shows the shadow, map and "into match page" overlay and hides the animated
        // view; leaving matching reverses every visibility and restarts the animation.
        if (matching) {
            pauseAnimation()
            text = getString(HostMatchRes.string.host_match_is_in_matching_text)
            shadow_bg_view.visibility = View.VISIBLE
            topglobalMapBg.visibility = View.VISIBLE
            click_into_match_page_text.visibility = View.VISIBLE
            host_pre_match.visibility = View.GONE
        } else {
            startAnimation()
            text = getString(HostMatchRes.string.host_match_click)
            shadow_bg_view.visibility = View.GONE
            topglobalMapBg.visibility = View.GONE
            click_into_match_page_text.visibility = View.GONE
            host_pre_match.visibility = View.VISIBLE
        }

        click_match_tip.setText(text)
    }

    private fun bindClickListeners() {
        // A tap anywhere on the root forwards to clickCallback, which may be null.
        view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickCallback?.invoke()
            }

        })
        iv_host_call_history.setOnClickListener {
            // Drops rapid repeat taps before both the launch and the report.
            if (ThrottleGate.isThrottled()) {
                return@setOnClickListener
            }
            context?.let { context ->
                val guestClientService = AxisHub.getService(IGuestClientService::class.java)
                guestClientService?.launchCallRecordList(context)
            }

            // The event is reported with an empty map even when no guest client service was found.
            val eventReporter = AxisHub.getService(IEventReporter::class.java)
            eventReporter?.apply {
                val hashMap = HashMap<String, String>()
                reportEvent("20107", "0001", hashMap)
            }
        }


        // Each record event refreshes the reward display; observeOn moves the callback to the main
        // thread because it touches views.
        addDisposable(RxBus.getDefault().register(AnchorVideoRecordEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Consumer<AnchorVideoRecordEvent> {
            override fun accept(event: AnchorVideoRecordEvent) {
                boost_reward_layout?.refreshReward()
            }
        }))

        addDisposable(RxBus.getDefault().register(UnicastMessage::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Consumer<UnicastMessage> {
            override fun accept(event: UnicastMessage) {
                Logger.info(TAG, "ServiceUnicastEvent event function:${event.functionName}")
                // Only this service and function pair is handled; all other unicast messages are
                // just logged.
                if (event.serviceName == "svc_callme_cast"
                        && event.functionName == "systemAutoStopWaitForAnchor"
                ) {
                    try {
                        // A protobuf or JSON parse failure lands in the catch below, leaving the
                        // toggle unchanged.
                        val broadcastMessage: Broadcast.BroadcastMessage = Broadcast.BroadcastMessage.parseFrom(event.data)
                        val anchorStatus: AnchorStatus? = JsonParser.fromJson(broadcastMessage.data, AnchorStatus::class.java)
                        online_toggle_view.applyAnchorStatus(anchorStatus, true)
                    } catch (ex: Exception) {
                        // 忽略无法解析的广播
                    }

                }
            }
        }))
    }

    override fun onPause() {
        super.onPause()
        Logger.info(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "onResume")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.info(TAG, "onDestroyView")
        // Pauses the animated view as the view is torn down.
        stopAnimation()
    }

    /**
     * Visibility hooks called by the host, not by the lifecycle; they pause or resume the idle
     * animation.
     */
    fun onFragmentInvisible() {
        super.onInvisible()
        Logger.info(TAG, "onUserInvisible")
        pauseAnimation()
    }

    fun onFragmentVisible() {
        super.onVisible()
        Logger.info(TAG, "onUserVisible")
        startAnimation()
    }

    private fun startAnimation() {
        // Guard keeps a repeated visible call from restarting a running animation.
        if (!host_pre_match.isAnimating) {
            host_pre_match.playAnimation()
        }

    }

    private fun pauseAnimation() {
        if (host_pre_match.isAnimating) {
            host_pre_match.pauseAnimation()
        }
    }

    private fun stopAnimation() {
        host_pre_match.pauseAnimation()
    }

    // BoostRewardLayout related methods

    private fun restoreBoostReward() {
        // Reward shows active only if today's flag was saved; re-applied each time the view is
        // recreated.
        boost_reward_layout?.setRewardActive(readBoostRewardPref()!!)
        // The deferred check runs here because online_toggle_view exists only after view creation.
        if (pendingStatusCheck) {
            refreshAnchorStatus()
            pendingStatusCheck = false
        }
    }

    private fun bindRewardListener() {
        // Passes null when the host has not set a listener yet.
        boost_reward_layout.setOnRewardClickListener(rewardClickListener)
    }

    /** Whether this is the pre-match screen now attached with its views. */
    internal fun isActive() = isAdded && view != null

    internal fun setBoostRewardEnabled(enabled: Boolean) {
        // Changes only the displayed state; the stored flag for today is not written.
        boost_reward_layout?.setRewardActive(enabled)
    }

}
