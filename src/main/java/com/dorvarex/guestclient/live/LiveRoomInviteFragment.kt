/*
 * Runs the waiting screen of an outgoing live-room call invite: a ringtone, a hang-up button that
 * fades in, an SVGA background or the invited user's avatar, and a tip label. onActivityCreated
 * hands the invite uid and call type from the arguments to the base class before calling super. It
 * then sets up the views and creates the ViewModel with its observers, and only after that
 * requests data. requestLiveRoomData reaches the ViewModel through a safe call and would do
 * nothing if run earlier. Only one fetch runs, chosen by AppConfig2.isSyncEnabled, so
 * bonus_mission shows either the bonus tip or the recent-chat hint.
 */
package com.dorvarex.guestclient.live

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.LastChatTime
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.viewmodel.LiveRoomInviteViewModel
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_invited_live_room_call.*
import java.util.concurrent.TimeUnit

class LiveRoomInviteFragment : BaseInviteFragment() {

    private var viewModel: LiveRoomInviteViewModel? = null
    private var svgaParser: SVGAParser? = null

    companion object {
        fun newInstance(inviteUid: Long, inviteFrom: Int): Fragment {
            return LiveRoomInviteFragment().apply {
                arguments = Bundle().apply {
                    // These keys must match the ones read back in onActivityCreated.
                    putLong("invite_uid_arg", inviteUid)
                    putInt("invite_from_arg", inviteFrom)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_invited_live_room_call, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        // A missing arguments bundle or a missing key yields 0 for both the uid and the call type.
        setInviteUid(arguments?.getLong("invite_uid_arg") ?: 0L)
        val fromType  = arguments?.getInt("invite_from_arg") ?: 0
        setReportCallType(fromType)

        super.onActivityCreated(savedInstanceState)

        // Order matters: startCallTimeout sets viewModel, which requestLiveRoomData then uses.
        syncInviteUid()
        startCallTimeout()
        requestLiveRoomData()
        playRingtone(R.raw.wait_anchor)

        // Uptime in milliseconds since boot, excluding deep sleep, is recorded as the moment the
        // invite screen became active.
        setRecommendAnchorTime(SystemClock.uptimeMillis())
    }

    private fun syncInviteUid() {
        iv_call_invite_group.visibility = View.VISIBLE
        scheduleFadeInAnimation()

        iv_call_off_center.setOnClickListener {
            Logger2.log("LiveRoomInviteFragment", "iv_call_off_center")
            // A tap on hang-up shows an abort tip instead of ending the call at once.
            showCallAbortTip()
        }
        svgaParser = SVGAParser(requireContext())
        svgaParser?.let { parser ->
            parser.parse("bg_call_live_room_svga.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // Parsing completes asynchronously, so the fragment may already be detached or
                    // its view destroyed. Once payment has succeeded, the animation is not started.
                    if (this@LiveRoomInviteFragment.isDetached || this@LiveRoomInviteFragment.view == null) {
                        return
                    }
                    if (isPaySuccess()) return
                    val drawable = SVGADrawable(videoItem)
                    invite_liveroom_svga_imageview.setImageDrawable(drawable)
                    invite_liveroom_svga_imageview.startAnimation()
                }

                // A parse failure leaves the SVGA view without a drawable. Nothing retries.
                override fun onError() {

                }
            })
        }
    }

    private fun startCallTimeout() {
        // This creates the ViewModel and attaches both observers that drive the bonus_mission
        // label.
        viewModel = ViewModelProviders.of(this).get(LiveRoomInviteViewModel::class.java)
        viewModel!!.getLastChatTime().observe(this, Observer<LastChatTime> { lastChatTime ->
            if (lastChatTime.lastChat in 1..120) {
                bonus_mission.text = getString(R.string.last_video_chat_history, lastChatTime.lastChat)
                bonus_mission.visibility = View.VISIBLE
                bonus_mission.setCompoundDrawablesRelativeWithIntrinsicBounds(context?.getDrawable(R.drawable.call_historty), null, null, null)
            }
        })
        viewModel!!.getBonusTips().observe(this, Observer<BonusTipsBean> { bonusTipsBean ->
            if (bonusTipsBean.isBonusShow) {
                bonus_mission.setVisibility(View.VISIBLE)
                // With isCoinShow and coin 20 the text becomes the bonus string plus " + 20" and
                // gets a coin icon at the end. Without isCoinShow only the bonus string and the
                // start icon appear.
                bonus_mission.setText("${getString(R.string.bonus_mission)}${if (bonusTipsBean.isCoinShow) " + " + bonusTipsBean.coin else ""}")
                bonus_mission.setCompoundDrawablesRelativeWithIntrinsicBounds(context?.getDrawable(R.drawable.bonus_mission), null, if(bonusTipsBean.isCoinShow) {context?.getDrawable(R.drawable.small_coin)} else null, null)
            }
        })
    }

    private fun requestLiveRoomData() {
        // When sync is disabled, bonus tips are fetched; otherwise the last chat time is fetched.
        // Never both.
        if (!AppConfig2.isSyncEnabled) {
            viewModel?.fetchBonusTipsByUid(getInviteUid())
        } else {
            viewModel?.fetchLastChatTime(getInviteUid())
        }
    }

    /**
     * 按钮做渐入动画
     */
    private fun scheduleFadeInAnimation() {

        // After a one-second delay, on the main thread, the button fades from alpha 0 to 1 over
        // 500 ms. The subscription is passed to addDisposable instead of being dropped.
        val disposable = Observable.timer(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val animation = AlphaAnimation(0f, 1f)
                animation.duration = 500
                iv_call_off_center.startAnimation(animation)
                // Visibility is set right after the animation starts, so the alpha ramp covers the
                // change from hidden.
                iv_call_off_center.visibility = View.VISIBLE
            }

        addDisposable(disposable)
    }

    override fun onUserInfoLoaded(userInfo: UserInfo?) {
        userInfo?.let {
            var userBgUrl = it.avatar
            // A default avatar counts as having no picture, so the SVGA background shows instead.
            // A null userInfo changes nothing.
            if(it.useDefaultAvatar == true) userBgUrl = null
            loadUserBackground(userBgUrl)
            anchor_nickname.text = it.nickname
        }
    }

    private fun loadUserBackground(url: String?) {

        // isEmpty treats both null and "" as empty. Only one of the avatar image and the SVGA view
        // is left visible.
        if(TextUtils.isEmpty(url)) {
            user_bg_iv.visibility = View.GONE
            invite_liveroom_svga_imageview.visibility = View.VISIBLE
        } else {
            user_bg_iv.visibility = View.VISIBLE

            ImageLoader2.load(user_bg_iv, url)

            invite_liveroom_svga_imageview.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
