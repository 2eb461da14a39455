/*
 * Plays a one-shot matching intro. Both avatars and the heart view slide down while the center
 * text fades out. A looping heart animation then starts, a second copy joins it 1.5 s later, and
 * the waiting text appears. Three AnimatorSets are chained through end listeners: cardAnimator
 * leads to showLoadingAnimation, textAnimator leads to waitingAnimator, and the end of
 * waitingAnimator sets flagEvent on the LiveCardViewModel shared with the host activity.
 */
package com.dorvarex.guestclient.live

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.utils.DisplayUtils
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_card_guide.*
import tv.athena.core.axis.AxisHub
import java.util.concurrent.TimeUnit

class CardGuideFragment : BaseImmersionFragment() {
    private var cardAnimator: AnimatorSet? = null
    private var textAnimator: AnimatorSet? = null
    private var waitingAnimator: AnimatorSet? = null
    private var delayDisposable: Disposable? = null
    /**
     * Distance in pixels that the avatars, the heart view and the center text slide: 73 dp
     * converted by DisplayUtils.
     */
    private val translationDistance = DisplayUtils.dp2px(73f).toFloat()
    private val smallOffset = DisplayUtils.dp2px(30f)
    private val largeOffset = DisplayUtils.dp2px(70f)

    /**
     * Base duration in milliseconds for the intro. The center text durations are derived from it
     * by integer division.
     */
    private var animDuration = 1L

    /**
     * Scoped to the activity, so the flagEvent set here reaches observers of the same view model
     * in the host. The fragment must be attached when this is first read.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(LiveCardViewModel::class.java)
    }

    companion object {}

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(contentView)
            .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResources.LayoutRes2.fragment_card_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadMyAvatar()
    }

    private fun initViews() {
        // Both avatars start with the default image, and loadMyAvatar then replaces the user's own
        // one.
        bsi_anchor.getMainImageView()?.setImageResource(AppResources.GuestR.ic_female_default)
        bsi_my.getMainImageView()?.setImageResource(AppResources.GuestR.ic_female_default)
        startIntroAnimations()
        tv_start_match.visibility = View.GONE
    }

    /**
     * Loads the current user's avatar into bsi_my with a placeholder. If the service or the user
     * info is null, the default image set in initViews stays.
     */
    private fun loadMyAvatar() {
        //头像处理
        AxisHub.getService(IUserInfoService::class.java)?.getMyUserInfo()?.let { userInfo ->
            ImageLoader2.loadWithPlaceholder(
                bsi_my.getMainImageView(),
                userInfo.avatar,
                AppResources.GuestR.default_male_icon
            )

        }
    }

    private fun startIntroAnimations() {
        // Stops the heart view on a fixed frame so it slides as a still image.
        lottie_view?.cancelAnimation()
        lottie_view?.setFrame(1)
        //头像动画
        val anchorAnim = ObjectAnimator.ofFloat(bsi_anchor, "translationY", 0f, translationDistance)
        val myAnim = ObjectAnimator.ofFloat(bsi_my, "translationY", 0f, translationDistance)
        val lottieAnim = ObjectAnimator.ofFloat(lottie_view, "translationY", 0f, translationDistance)
        //中间提示文字动画
        val centerTextAlphaAnim = ObjectAnimator.ofFloat(cl_center, "alpha", 1f, 0f)
        // With animDuration at 1, 1 * 2 / 3 is 0 in Long arithmetic, and 1 * 1 / 3 below is also
        // 0.
        centerTextAlphaAnim.setDuration(animDuration * 2 / 3)
        val centerTranslateAnim = ObjectAnimator.ofFloat(cl_center, "translationY", 0f, translationDistance)

        //中间文本动画
        val centerAlphaInAnim = ObjectAnimator.ofFloat(cl_center, "alpha", 0f, 1f)
        centerAlphaInAnim.setDuration(animDuration * 1 / 3)
        // The text rises from a third of the slide distance back to its resting place.
        val centerTranslateInAnim = ObjectAnimator.ofFloat(cl_center, "translationY", translationDistance / 3, 0f)

        //第一部分动画
        cardAnimator = AnimatorSet().apply {
            addListener(object : EmptyAnimatorListener() {
                override fun onAnimationEnd(animator: Animator?) {
                    showLoadingAnimation()
                }
            })
            duration = animDuration
            interpolator = DecelerateInterpolator()
            playTogether(anchorAnim, myAnim, lottieAnim)
        }
        //第二部分 中间文字的动画
        textAnimator = AnimatorSet().apply {
            // No duration is set on this set, so it ends with its longest child. The center text
            // then gives way to the waiting text and the fade-in set starts.
            addListener(object : EmptyAnimatorListener() {
                override fun onAnimationEnd(animator: Animator?) {
                    cl_center.visibility = View.GONE
                    tv_waiting.visibility = View.VISIBLE
                    waitingAnimator?.start()
                }
            })
            playTogether(centerTextAlphaAnim, centerTranslateAnim)
        }
        waitingAnimator = AnimatorSet().apply {
            addListener(object : EmptyAnimatorListener() {
                override fun onAnimationEnd(animator: Animator?) {
                    // Tells the activity-scoped view model that the intro has finished.
                    viewModel.flagEvent.value = true
                }
            })
            playTogether(centerAlphaInAnim, centerTranslateInAnim)
        }
        // Both sets start together. Only their end listeners order the later steps.
        cardAnimator?.start()
        textAnimator?.start()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Pauses the looping loading animations while hidden and resumes them from the same point
        // when shown again.
        if (hidden) {
            loading_lottie_view?.pauseAnimation()
            loading_lottie_view_1?.pauseAnimation()
        } else {
            loading_lottie_view?.resumeAnimation()
            loading_lottie_view_1?.resumeAnimation()
        }
    }

    private fun showLoadingAnimation() {
        lottie_view?.cancelAnimation()
        loading_lottie_view.visibility = View.VISIBLE
        with(loading_lottie_view) {
            setImageAssetsFolder("heartAnim/anim2/images/")
            setAnimation("heartAnim/anim2/anim2.json")
            // The very large repeat count keeps the heart looping for as long as the screen is
            // shown.
            setRepeatCount(10000000)
            playAnimation()
        }
        // 延迟1.5秒 播放第二个loading

        delayDisposable = AndroidSchedulers.mainThread().scheduleDirect({
            if (!isDetached && isAdded) {
                loading_lottie_view_1.visibility = View.VISIBLE
                with(loading_lottie_view_1) {
                    setImageAssetsFolder("heartAnim/anim2/images/")
                    setAnimation("heartAnim/anim2/anim2.json")
                    setRepeatCount(10000000)
                    playAnimation()
                }
            }
        }, 1500, TimeUnit.MILLISECONDS)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before cancel because cancelling an AnimatorSet calls
        // onAnimationEnd. Otherwise teardown would start the loading animation or set flagEvent.
        cardAnimator?.removeAllListeners()
        textAnimator?.removeAllListeners()
        waitingAnimator?.removeAllListeners()
        cardAnimator?.cancel()
        textAnimator?.cancel()
        waitingAnimator?.cancel()
        lottie_view?.cancelAnimation()
        loading_lottie_view?.cancelAnimation()
        loading_lottie_view_1?.cancelAnimation()
        delayDisposable?.dispose()
    }

}
