/*
 * Shows an animated cloud of host bubbles that cycles through a list of nearby anchors, using
 * twelve slot views. The views move between two lists: hostViewList holds free slots, and
 * showingList holds shown slots, oldest first. setData resets both lists and splits the anchors by
 * region. AnimationHandler then adds one bubble every addDuration until showCount bubbles are
 * shown, and after that it repeatedly fades out the oldest one. When a fade-out ends, its callback
 * pops a new anchor into the first free slot. setMInfo should come before setData, because the
 * region split reads userInfo.
 */
package com.dorvarex.guestclient.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorInfoVo
import com.dorvarex.guestclient.utils.DisplayUtils

class NearByAnimationView : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Anchors are split by whether their region matches the user's; each list has a cursor that
     * wraps around.
     */
    private var sameRegionList: List<AnchorInfoVo>? = null
    private var otherRegionList: List<AnchorInfoVo>? = null
    private var sameRegionIndex = 0
    private var otherRegionIndex = 0
    private var isVip = false
    /**
     * Free slots. Index 0 is always the next slot to fill, so the order set in init decides which
     * screen spots fill first.
     */
    val hostViewList = mutableListOf<NearByHostView>()
    /**
     * Shown slots in the order they were added; index 0 is always the next one removed.
     */
    val showingList = mutableListOf<NearByHostView>()
    private var handler: AnimationHandler? = null
    private val MSG_REMOVE_HOST = 100
    private val MSG_ADD_HOST = 101
    val addDuration = 100L
    /**
     * The handler adds animDuration to this wait, so a full set stays on screen for 3000 ms after
     * the last pop-in finishes.
     */
    val replaceDuration = 3000L
    private val animDuration = 400L
    /**
     * Each shown bubble gets a width from 42dp up to just under 52dp: baseWidth plus a random
     * fraction of randomWidth, truncated to an int.
     */
    private val baseWidth = DisplayUtils.dp2px(42f)
    private val randomWidth = DisplayUtils.dp2px(10f)
    /**
     * Once this many bubbles are shown, adding stops and replacement begins.
     */
    val showCount = 10
    private var userInfo: UserInfo? = null
    private var clickListener: ((AnchorInfoVo) -> Unit)? = null

    init {
        View.inflate(context, R.layout.near_by_animation_view, this)
        // The slot ids are listed out of numeric order. That order sets both which slot fills
        // first and each view's position.
        hostViewList.addAll(
            arrayListOf<NearByHostView>(
                findViewById(R.id.host1),
                findViewById(R.id.host2),
                findViewById(R.id.host3),
                findViewById(R.id.host4),
                findViewById(R.id.host5),
                findViewById(R.id.host7),
                findViewById(R.id.host12),
                findViewById(R.id.host9),
                findViewById(R.id.host10),
                findViewById(R.id.host8),
                findViewById(R.id.host6),
                findViewById(R.id.host11)
            )
        )
        // position is the slot's index in this initial order (0 to 11), and getNextAnchor uses it
        // to choose a region.
        hostViewList.forEachIndexed { index, hostView ->
            hostView.position = index
            hostView.setOnClickListener(HostClickListener(hostView, this))
        }
        // Handler() binds to the looper of the thread that constructs the view.
        handler = AnimationHandler()
    }

    fun setClickListener(callback: (AnchorInfoVo) -> Unit) {
        clickListener = callback
    }

    /**
     * Only shown views are updated here; free slots pick up the flag later, when bind receives
     * isVip.
     */
    fun setVIP(value: Boolean) {
        isVip = value
        showingList.forEach {
            it.setVip(isVip)
        }
    }

    fun setMInfo(value: UserInfo) {
        userInfo = value
    }

    fun setData(list: List<AnchorInfoVo>) {
        // An empty list is ignored, so the current animation keeps running with the old anchors.
        if (list.isEmpty()) return
        // Shown views go back to the front of the free list, so they are refilled first. A view
        // that is still visible gets new content from bind, but because animateHost returns early
        // for a visible host, it does not pop in again.
        hostViewList.addAll(0, showingList)
        showingList.clear()
        list.forEach {
            // Clearing the showing flags lets getNextAnchor hand out every anchor again.
            it.showing = false
        }
        // Without userInfo, both sides compare against null. In that case, anchors whose region is
        // null land in the same-region list and all others in the other list.
        sameRegionList = list.filter {
            it.region == userInfo?.region
        }
        sameRegionIndex = 0
        otherRegionList = list.filter {
            it.region != userInfo?.region
        }
        otherRegionIndex = 0
        // Pending messages are dropped so that only one add/remove chain runs at a time.
        handler?.removeMessages(MSG_ADD_HOST)
        handler?.removeMessages(MSG_REMOVE_HOST)
        handler?.sendEmptyMessageDelayed(MSG_ADD_HOST, addDuration)
    }



    // The first six slots prefer anchors from the user's region, the others prefer other regions;
    // an anchor that is already showing is never returned.
    private fun getNextAnchor(): AnchorInfoVo? {
        var anchorInfoVo: AnchorInfoVo? = null
        // Example: if the next free slot has position 2, the anchor at sameRegionIndex is tried
        // first. If that anchor is already showing and other-region anchors remain, the anchor at
        // otherRegionIndex is taken instead.
        if (hostViewList[0].position < 6) {
            if ((sameRegionList?.size ?: 0) > sameRegionIndex) {
                anchorInfoVo = sameRegionList?.get(sameRegionIndex)
            }
        }
        if (anchorInfoVo == null || (anchorInfoVo.showing && (otherRegionList?.size
                ?: 0) > otherRegionIndex)
        ) {
            anchorInfoVo = otherRegionList?.getOrNull(otherRegionIndex)
        }

        // For positions 6 to 11, an available other-region anchor replaces whatever the first half
        // picked.
        if (hostViewList[0].position >= 6) {
            if ((otherRegionList?.size ?: 0) > otherRegionIndex) {
                anchorInfoVo = otherRegionList?.get(otherRegionIndex)
            }
        }
        if (anchorInfoVo == null || (anchorInfoVo.showing && (sameRegionList?.size
                ?: 0) > sameRegionIndex)
        ) {
            anchorInfoVo = sameRegionList?.get(sameRegionIndex)
        }
        return if (anchorInfoVo?.showing == true) {
            null
        } else {
            anchorInfoVo
        }
    }

    /**
     * Each cursor wraps to 0, so its list cycles; with three anchors, the index runs 0, 1, 2, 0.
     * The caller advances only the cursor of the list the anchor came from.
     */
    private fun advanceIndex(sameRegion: Boolean) {
        if (sameRegion) {
            sameRegionIndex++
            if (sameRegionIndex >= (sameRegionList?.size ?: 0)) {
                sameRegionIndex = 0
            }
        } else {
            otherRegionIndex++
            if (otherRegionIndex >= (otherRegionList?.size ?: 0)) {
                otherRegionIndex = 0
            }
        }
    }

    private fun animateHost(host: NearByHostView, show: Boolean) {
        // Showing an already visible host does nothing, so no animation and no end callback run.
        if (host.visibility == View.VISIBLE) {
            if (show) {
                return
            }
        }
        var startScale = 1f
        var endScale = 0f
        var startAlpha = 1f
        var endAlpha = 0f
        if (!show) {
            startAlpha = 1f
            endAlpha = 0f
        } else {
            // A new width is chosen each time the bubble is shown.
            host.setWidthSize((baseWidth + randomWidth * Math.random()).toInt())
            startScale = 0f
            endScale = 1f
            startAlpha = 0f
            endAlpha = 1f
        }
        // On a fade-out the view stays visible while animating, and it becomes GONE only in the
        // end callback.
        host.visibility = View.VISIBLE
        val scaleXAnim = ObjectAnimator.ofFloat(
            host,
            "scaleX",
            startScale, endScale
        )
        val scaleYAnim = ObjectAnimator.ofFloat(
            host,
            "scaleY",
            startScale, endScale
        )
        val alphaAnim = ObjectAnimator.ofFloat(
            host,
            "alpha",
            startAlpha, endAlpha
        )
        //创建一个AnimatorSet对象，管理所有的动画
        val animatorSet = AnimatorSet()
        animatorSet.duration = animDuration
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim)
        animatorSet.interpolator = FastOutSlowInInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                // Only the end of a hide does work: the faded slot goes GONE, and the next anchor
                // pops into hostViewList[0]. That slot may be the one just freed, since the remove
                // step appended it to the free list.
                if (!show) {
                    if (hostViewList.isEmpty()) {
                        return
                    }
                    host.visibility = View.GONE
                    val nextAnchor = getNextAnchor()
                    nextAnchor?.apply {
                        showing = true
                        animateHost(hostViewList[0].bind(this, isVip), true)
                        showingList.add(hostViewList[0])
                        hostViewList.removeAt(0)
                        // Membership in sameRegionList decides which cursor advances.
                        advanceIndex(sameRegionList?.contains(nextAnchor)?:false)
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        animatorSet.start()
    }


    inner class AnimationHandler : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == MSG_ADD_HOST) {
                if (hostViewList.isEmpty()) {
                    return
                }
                // When no anchor is free, nothing more is scheduled, so the add chain stops until
                // the next setData.
                val nextAnchor = getNextAnchor()
                nextAnchor?.apply {
                    showing=true
                    animateHost(hostViewList[0].bind(this, isVip), true)
                    showingList.add(hostViewList[0])
                    hostViewList.removeAt(0)
                    advanceIndex(sameRegionList?.contains(nextAnchor)?:false)
                    // Example: after this add, if 9 bubbles are shown, the next add comes in 100
                    // ms. Once 10 are shown, the first removal comes in 3000 + 400 = 3400 ms.
                    handler?.sendEmptyMessageDelayed(
                        if (showingList.size < showCount) MSG_ADD_HOST else MSG_REMOVE_HOST,
                        if (showingList.size < showCount) addDuration else replaceDuration + animDuration
                    )
                }
            } else if (msg?.what == MSG_REMOVE_HOST) {
                if (showingList.isEmpty()) {
                    return
                }
                // The fade-out starts before the slot moves to the free list; its end callback
                // then fills the next free slot.
                animateHost(showingList[0], false)
                // Clearing showing lets this anchor be chosen again later.
                showingList[0].anchorInfo?.showing = false
                hostViewList.add(showingList[0])
                showingList.removeAt(0)
                // The next removal waits 3000 + 2 × 400 = 3800 ms, which covers this fade-out and
                // the pop-in that follows it.
                handler?.sendEmptyMessageDelayed(MSG_REMOVE_HOST, replaceDuration + animDuration * 2)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Dropping all queued messages stops the add/remove chain after the view is detached.
        handler?.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Hands a click on a shown host to the click listener, with the host's anchor.
     */
    private class HostClickListener(private val host: NearByHostView, private val owner: NearByAnimationView) :
        OnClickListener {
        override fun onClick(v: View?) {
            host.anchorInfo?.let { owner.clickListener?.invoke(it) }
        }
    }
}
