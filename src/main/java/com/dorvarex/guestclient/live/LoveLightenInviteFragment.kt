/*
 * Runs the incoming invite screen: it reads the inviter uid from the arguments, plays a ringtone
 * and slides both avatars in from the screen edges. Tapping the accept animation passes two gates,
 * whether the other side's event has arrived and whether that side is already ready, before it
 * calls onApplyReady and switches to a waiting layout. Delayed steps run on
 * AndroidSchedulers.mainThread and are registered through addDisposable. The user's own avatar
 * comes from the call view model, while the host's avatar and nickname arrive later through
 * onUserInfoLoaded.
 */
package com.dorvarex.guestclient.live

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import tv.athena.util.common.SizeUtils
import tv.athena.widget.image.CircleImageView

class LoveLightenInviteFragment : BaseInviteFragment() {

    override fun getInviteType() = 5

    override fun isRecommendEnabled() = false

    /**
     * Left empty, so this screen starts no reconnect for the anchor.
     */
    override fun retryConnect(anchorUid: Long) {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.love_lighten_invited_live_room_layout, container, false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Stored before super.onActivityCreated so the uid is already set during the base setup; a
        // missing argument falls back to 0.
        setInviteUid(arguments?.getLong("invite_uid_arg") ?: 0L)
        super.onActivityCreated(savedInstanceState)
        syncInviteUid()
        playRingtone(R.raw.notify_sound)
    }

    private fun syncInviteUid() {
        val viewModel = getCallViewModel()
        // myUserInfo is null when there is no view model, and loadAvatar then uses an empty URL
        // with the female placeholder.
        val userInfo = viewModel?.myUserInfo
        val myAvatarView = requireView().findViewById<CircleImageView>(R.id.myUserAvatar)
        loadAvatar(userInfo, myAvatarView)
        requireView().findViewById<ImageView>(R.id.topBackBtn).setOnClickListener {
            val lottieAnimationView = requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview)
            // Only the accept tap below sets the accept animation to GONE, so this sends one event
            // code before accepting and another after.
            if (lottieAnimationView.visibility == View.GONE) {
                tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)?.reportEvent("14018", "0001")
            } else {
                tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)?.reportEvent("14021", "0001")
            }
            showCallAbortTip()
            tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)?.reportEvent("14011", "0001", mapOf("key1" to getInviteUid()))
        }
        requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview)
            .setOnClickListener {
                tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)
                    ?.reportEvent("14012", "0001", mapOf("key1" to getInviteUid()))

                // First gate: until the other side's event has been received, the tap only shows a
                // toast and changes nothing.
                if (!isOtherPartEventReceived()) {
                    tv.athena.util.toast.ToastUtil.show("Please wait a moment.")
                    return@setOnClickListener
                }
                // If the other side is already ready, the tap opens the recharge dialog instead;
                // the screen switches to waiting only when neither gate returns.
                if (isOtherPartReady()) {
                    showRechargeDialog()
                    return@setOnClickListener
                }
                onApplyReady(getInviteUid())
                // Hiding the accept animation also switches the back button to its after-accept
                // event code.
                requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview)
                    .run {
                        cancelAnimation()
                        visibility = View.GONE
                    }
                requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view).cancelAnimation()
                requireView().findViewById<LottieAnimationView>(R.id.lottie_view).cancelAnimation()
                // Replaces the invite layout with the waiting layout: the invite texts and both
                // looping animations are hidden, and the anchor nickname and wait text are shown.
                listOf(
                    requireView().findViewById<TextView>(R.id.likeEachOtherText),
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_view),
                    requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view),
                    requireView().findViewById<TextView>(R.id.bottomInviteText)
                ).forEach {
                    it.visibility = View.GONE
                }
                listOf(
                    requireView().findViewById<TextView>(R.id.anchor_nickname),
                    requireView().findViewById<TextView>(R.id.wait_anchor_tv)
                ).forEach {
                    it.visibility = View.VISIBLE
                }
                playRawAudio(R.raw.livecam_connecting_sound)
                // The own avatar moves right by 38dp and the host avatar left, both shrinking to
                // 0.8; the center point appears 133 ms later, while this 200 ms animation is still
                // running.
                animateAvatarIn(requireView().findViewById(R.id.myUserAvatar), false)
                animateAvatarIn(requireView().findViewById(R.id.hostUserAvatar), true)
                playCenterPoint(133L)
            }
        // The accept animation starts at once, while the avatars are made visible only in the 400
        // ms task below.
        requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview).playAnimation()

        // Show both avatars after a short delay and slide them in from the screen edges
        addDisposable(
            AndroidSchedulers
                .mainThread()
                .scheduleDirect(
                    {
                        requireView().findViewById<CircleImageView>(R.id.myUserAvatar)
                            .visibility = View.VISIBLE
                        requireView().findViewById<CircleImageView>(R.id.hostUserAvatar)
                            .visibility = View.VISIBLE
                        // Each avatar is shown and then moved out by half the screen width when
                        // its animator starts, so it slides back to its laid-out spot.
                        slideAvatarFromEdge(requireView().findViewById(R.id.myUserAvatar), false)
                        slideAvatarFromEdge(requireView().findViewById(R.id.hostUserAvatar), true)
                        fadeInLikeText()
                    },
                    400,
                    TimeUnit.MILLISECONDS
                )
        )
    }

    /**
     * Makes the center point animation visible and plays it after delayMs on the main thread.
     */
    private fun playCenterPoint(delayMs: Long) {
        addDisposable(
            AndroidSchedulers
                .mainThread()
                .scheduleDirect(
                    {
                        requireView().findViewById<LottieAnimationView>(R.id.center_point_lottie_view)
                            .visibility = View.VISIBLE
                        requireView().findViewById<LottieAnimationView>(R.id.center_point_lottie_view)
                            .playAnimation()
                    },
                    delayMs,
                    TimeUnit.MILLISECONDS
                )
        )
    }

    /**
     * Scales the view from 1 to 0.8 and shifts it by 38dp, to the left when leftToRight is true
     * and to the right otherwise; at density 3 the shift is 114 px.
     */
    private fun animateAvatarIn(imageView: ImageView, leftToRight: Boolean) {
        val scale = 0.8f
        val offset = SizeUtils.dp2px(38f).toFloat()
        ObjectAnimator.ofPropertyValuesHolder(
            imageView,
            PropertyValuesHolder.ofFloat("scaleX", 1f, scale),
            PropertyValuesHolder.ofFloat("scaleY", 1f, scale),
            PropertyValuesHolder.ofFloat("translationX", 0f, if (leftToRight) -offset else offset)
        ).run {
            duration = 200
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /**
     * Fades the like text from fully transparent to opaque over 600 ms, whatever alpha the layout
     * gave it.
     */
    private fun fadeInLikeText() {
        ObjectAnimator.ofFloat(
            requireView().findViewById<TextView>(R.id.likeEachOtherText),
            "alpha",
            0f, 1f
        ).run {
            duration = 600
            start()
        }
    }

    private fun slideAvatarFromEdge(v: ImageView, fromLeft: Boolean) {
        // Half of DisplayUtils.minScreenSize is the start offset: with 1080 the view starts 540 px
        // to the left when fromLeft is true, or to the right otherwise, then overshoots past 0
        // before settling.
        val screenHalfWidth = DisplayUtils.minScreenSize / 2f
        ObjectAnimator.ofFloat(v, "translationX", if (fromLeft) -screenHalfWidth else screenHalfWidth, 0f)
            .run {
                duration = 260
                interpolator = OvershootInterpolator(1.2f)
                // Only the end callback does work, and it runs once per avatar, so both animations
                // it plays are started twice.
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // This callback can fire after the view is gone, when requireView would
                        // throw, so the work depends on isAlive().
                        if (isAlive()) {
                            requireView().findViewById<LottieAnimationView>(R.id.lottie_view)
                                .run {
                                    visibility = View.VISIBLE
                                    playAnimation()
                                }
                            requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view)
                                .run {
                                    visibility = View.VISIBLE
                                    playAnimation()
                                }
                        }
                    }
                })
                start()
            }
    }

    /**
     * A null userInfo gives an empty URL, and since its sex is then not 1 it gets the female
     * placeholder; sex 1 picks the male one.
     */
    private fun loadAvatar(userInfo: UserInfo?, imageView: ImageView) {
        ImageLoader2.loadWithPlaceholder(
            imageView, userInfo?.avatar ?: "", if (userInfo?.sex == 1) {
                R.drawable.default_male_icon
            } else {
                R.drawable.default_female_icon
            }
        )
    }

    /**
     * The host avatar is loaded even for null info, falling back to a placeholder.
     */
    override fun onUserInfoLoaded(userInfo: UserInfo?) {
        val hostAvatarView = requireView().findViewById<CircleImageView>(R.id.hostUserAvatar)
        loadAvatar(userInfo, hostAvatarView)
        val nickname = userInfo?.nickname ?: ""
        // With an empty or missing nickname, both texts keep their layout values.
        if (nickname.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.bottomInviteText).text =
                String.format(getString(R.string.inviting_you_to_a_private_video_chat), nickname)
            requireView().findViewById<TextView>(R.id.anchor_nickname).run {
                text = nickname
            }
        }
    }

    override fun onDestroyView() {
        // All four lottie views are cancelled before super so requireView can still find them.
        requireView().findViewById<LottieAnimationView>(R.id.center_point_lottie_view).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.call_on_lottie_imageview).cancelAnimation()
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the uid under the same key that onActivityCreated reads.
         */
        fun newInstance(inviteUid: Long): Fragment {
            return LoveLightenInviteFragment().apply {
                arguments = Bundle().apply {
                    putLong("invite_uid_arg", inviteUid)
                }
            }
        }
    }
}
