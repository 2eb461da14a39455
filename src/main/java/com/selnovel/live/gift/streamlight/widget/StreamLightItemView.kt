/*
 * Shows one sliding gift banner: sender avatar and text, gift icon, gift count and a combo number
 * over a level-dependent background with two sweeping border lights. setStreamLightData fills the
 * views and runs the entry sequence: the view slides in over 200 ms while the combo number fades
 * and shrinks into place, and when the slide ends the sweep starts and a hide is scheduled after
 * the event's delay. Later hits arrive through playCombo, which queues a ComboEffect. The queue is
 * drained one effect per combo-number pop animation, and each effect may play an SVGA ring, swap
 * the background when its level changes and restart the hide timer. The hide runnable slides the
 * banner out only when no effect is pending, then resets the combo state and notifies
 * hideListener; bombListener is called when a shown hit count is a nonzero multiple of five.
 */
package com.selnovel.live.gift.streamlight.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.streamlight.bean.ComboEffect
import com.selnovel.live.gift.streamlight.bean.StreamLightComboEvent
import com.selnovel.live.gift.streamlight.bean.StreamLightEvent
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvarex.callme.framework.glide.GlideApp
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.log.Logger2
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONObject
import tv.athena.live.utils.DensityUtils
import tv.athena.live.utils.LayoutDirectionUtils
import tv.athena.widget.image.CircleImageView

/**
 * One instance is reused across banners: combo counters and lastLevel survive until resetState
 * runs at the end of the close slide.
 */
class StreamLightItemView : RelativeLayout {
    constructor(context: Context) : super(context) {
        this.context = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initViews()
    }

    /**
     * Property initializers, including this null and the view fields below, run after the super
     * call and before each constructor body, so the assignments made in the constructors and in
     * initViews are not overwritten.
     */
    private var context: Context? = null
    private fun initViews() {

        val inflater = LayoutInflater.from(context);
        // Inflated with a null root and then added, so the layout root gets this RelativeLayout's
        // default layout params rather than ones resolved against a parent.
        val inflate = inflater.inflate(GiftResources.layout.layout_streamlight_item, null, false);
        addView(inflate);
        ivAvatar = inflate.findViewById(GiftResources.id.avatarView);
        tvSendUserName = inflate.findViewById(GiftResources.id.tv_send_user_name);
        tvSendGiftName = inflate.findViewById(GiftResources.id.tv_send_gift_name);
        ivGiftIcon = inflate.findViewById(GiftResources.id.iv_gift_icon);
        ivStaticCombo = inflate.findViewById(GiftResources.id.tv_static_combo);
        rlBkg = inflate.findViewById(GiftResources.id.rl_bkg);
        tvCombo = inflate.findViewById(GiftResources.id.tv_combo);
        rlCombo = inflate.findViewById(GiftResources.id.rl_combo);
        tvSendGiftCount = inflate.findViewById(GiftResources.id.tv_send_gift_count);
        ivWhiteLight = inflate.findViewById(GiftResources.id.iv_white_light);
        ivYellowLight = inflate.findViewById(GiftResources.id.iv_yellow_light);
        ivScaleCircle = inflate.findViewById(GiftResources.id.iv_scale_circle);
        // The SVGA ring plays once per playSvga call instead of looping.
        ivScaleCircle?.loops = 1
        // Both scan-light views get the same 45dp radius on all four corners.
        ivWhiteLight?.setCornerRadii(DensityUtils.dp2px(45f).toFloat(), DensityUtils.dp2px(45f).toFloat(),
                DensityUtils.dp2px(45f).toFloat(),
                DensityUtils.dp2px(45f).toFloat())
        ivYellowLight?.setCornerRadii(DensityUtils.dp2px(45f).toFloat(), DensityUtils.dp2px(45f).toFloat(),
                DensityUtils.dp2px(45f).toFloat(),
                DensityUtils.dp2px(45f).toFloat())
        // Lets children draw outside this view's bounds, which the combo number needs while it is
        // scaled up to 3x at the start of the fade-in.
        clipChildren = false;
    }

    private var ivAvatar: CircleImageView? = null
    private var tvSendUserName: TextView? = null
    private var tvSendGiftName: TextView? = null
    var ivGiftIcon: ImageView? = null //外部也需要该视图，用于爆炸特效跟踪坐标
    private var ivStaticCombo: ImageView? = null
    private var tvSendGiftCount: WhiteNumPicView? = null
    private var tvCombo: YellowNumPicView? = null
    private var ivScaleCircle: SVGAImageView? = null
    private var ivWhiteLight: ScanLightView? = null
    private var ivYellowLight: ScanLightView? = null
    private var rlBkg: RelativeLayout? = null
    private var fadeAnimator: ValueAnimator? = null
    private var extraAnimator: ValueAnimator? = null
    private var rlCombo: RelativeLayout? = null

    private var streamLightEntry: StreamLightEvent? = null
    /**
     * Milliseconds before the hide runnable fires; set by each entry and replaced by each accepted
     * combo item.
     */
    private var delay: Long = 0
    var type: Int? = 1
    /**
     * URL of the icon last requested; starts as "", so the first non-empty URL loads and a
     * repeated one is skipped.
     */
    var giftUrl: String? = ""
    /**
     * Last count shown, so the number view is re-parsed only when the count changes.
     */
    var giftCount: Int? = 0
    var recieveUid: Long? = 0
    private var tag = "StreamLightItemView"
    /**
     * Raised by one per accepted combo; playComboTextAnim only updates the number and blocks the
     * queue when this is above 1.
     */
    private var comboLevel: Int = 1
    /**
     * Highest hit count accepted; playCombo rejects items below it, and the entry animation checks
     * it for the bomb rule.
     */
    private var comboHitCount: Long = 1
    /**
     * True while no combo pop animation is holding the queue; playCombo starts draining only in
     * that state.
     */
    private var comboFinished: Boolean = true
    /**
     * Background level currently shown; an effect with a different level reloads the background
     * images.
     */
    private var lastLevel: Int = 0//上次连击等级
    /**
     * Fills every view from the event and then restarts the entry animations, which also drops any
     * queued combo effects.
     */
    fun setStreamLightData(entry: StreamLightEvent) {
        streamLightEntry = entry
        Logger2.info(tag, "StreamLightEntry:" + streamLightEntry)
        delay = entry.delay

        lastLevel = entry.level
        // The entry's level becomes lastLevel, so a later effect at the same level does not reload
        // the same images.
        updateBackground(lastLevel, entry.effectUrl)

        var broInfo = entry.broInfo
        recieveUid = broInfo?.recveruid
        ImageLoader2.loadWithPlaceholder(
                ivAvatar!!,
                entry.avatarUrl,
                GiftResources.drawable.default_img_avatar_bg
        );
        tvSendUserName?.setText(entry.senderName)
        tvSendGiftName?.setText(buildSendReceiverText(entry.senderName, entry.receiverName))
        // Example: two entries with the same icon URL load it once; an empty URL keeps the
        // previous icon.
        if (!TextUtils.isEmpty(entry.giftIconUrl) && giftUrl != entry.giftIconUrl) {
            ivGiftIcon?.run {
                ImageLoader2.loadWithPlaceholder(
                        this,
                        entry.giftIconUrl,
                        GiftResources.drawable.default_img_avatar_bg
                )
                giftUrl = entry.giftIconUrl
            }
        }

        if (giftCount == null || giftCount != entry.giftCount) {
            giftCount = entry.giftCount
            tvSendGiftCount?.parseNum(formatGiftCount(entry.giftCount).toLong())
        }

        comboLevel = entry.comboLevel
        // entry.broInfo must be non-null here; the fields above are already updated before this
        // read.
        comboHitCount = entry.broInfo!!.giftComboInfo.comboHits

        tvCombo?.parseNum(comboHitCount)

        // Run last so the slide and fade start with all content in place.
        startEnterAnims()
    }

    /**
     * effectUrl is a JSON object string with three image URLs; each is loaded on its own, so any
     * one of them can fail without affecting the others.
     */
    private fun updateBackground(type: Int, effectUrl: String) {
        Logger2.info(tag, "background,type:" + type + ",effectUrl:" + effectUrl)
        try {
            // A string that is not JSON throws here and is logged below, leaving the current
            // background and lights unchanged.
            var json = JSONObject(effectUrl)
            // optString yields an empty string for a missing key, and that is then passed to Glide
            // as the model.
            var largeSize: String? = json.optString("largeSize")
            var borderLight: String? = json.optString("borderLight")
            var sweepLight: String? = json.optString("sweepLight")
            if (rlBkg != null) {
                // submit() starts the load without a view target, so the results reach the views
                // only through these listeners.
                GlideApp.with(getContext())
                        .load(largeSize)
                        .dontAnimate()
                        .listener(object : RequestListener<Drawable> {
                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    resource?.run {
                                        // Lets the drawable flip itself when the layout direction
                                        // is RTL.
                                        setAutoMirrored(true)//自适配
                                    }
                                    // Posting keeps the view update on this view's thread,
                                    // whatever thread the listener runs on.
                                    this@StreamLightItemView.post { rlBkg?.background = resource }
                                    return false
                                }

                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    Logger2.info(tag, "loadbackground fail")
                                    return false
                                }
                            })
                        .submit()
            }
            GlideApp.with(getContext())
                    .asBitmap()
                    .load(borderLight)
                    .dontAnimate()
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // In RTL the light strip is flipped horizontally before it is handed
                            // to the scan view.
                            val mirrored = mirrorBitmap(resource!!)
                            this@StreamLightItemView.post { ivWhiteLight?.setBitmap(mirrored) }
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            Logger2.info(tag, "loadBorderLight fail")
                            // A failed load clears the bitmap so the scan does not keep showing
                            // the previous level's light.
                            this@StreamLightItemView.post { ivWhiteLight?.setBitmap(null) }

                            return false
                        }
                    })
                    .submit()
            GlideApp.with(getContext())
                    .asBitmap()
                    .load(sweepLight)
                    .dontAnimate()
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            val mirrored = mirrorBitmap(resource!!)
                            this@StreamLightItemView.post { ivYellowLight?.setBitmap(mirrored) }
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            Logger2.info(tag, "loadSweepLight fail")
                            this@StreamLightItemView.post { ivYellowLight?.setBitmap(null) }
                            return false
                        }
                    })
                    .submit()
        } catch (e: Exception) {
            Logger2.error(tag, "updateBackGround error", e)
        }
    }

    //支持RTL
    private fun mirrorBitmap(bitmap: Bitmap): Bitmap {
        // In LTR the same bitmap instance is returned unchanged, and only RTL allocates a copy.
        if (!LayoutDirectionUtils.isRtl()) {
            return bitmap
        }
        val mirrorMatrix = Matrix().apply {
            // A scale of -1 on x mirrors the image left to right; createBitmap applies it with
            // filtering over the full width and height.
            postScale(-1.0F, 1.0F)
        }
        return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                mirrorMatrix,
                true
        )
    }

    /**
     * Slides the banner in from off-screen over 200 ms; everything that must wait until it is
     * fully on screen runs in the end listener.
     */
    private fun playTranslationAnim() {
        Logger2.info(tag, "playTranslationAnim,visibility:" + visibility)
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        var anim =
                ObjectAnimator.ofFloat(this, "translationX", -DensityUtils.dp2px(230f).toFloat(), 0f)
        // Uses the same 230dp offset, sign-flipped, so in RTL the banner enters from the right
        // instead of the left.
        if (LayoutDirectionUtils.isRtl()) {
            anim = ObjectAnimator.ofFloat(this, "translationX", DensityUtils.dp2px(230f).toFloat(), 0f)
        }

        val wrapAnimatorSet = AnimatorSet().apply {
            play(anim)
            duration = 200
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    startLightSweep()
                    // The first hide is scheduled only once the slide ends, so the delay counts
                    // from when the banner is fully shown.
                    postHideDelayed(delay)
                    // Example: an entry with 10 hits fires the explosion on the gift icon, while 0
                    // or 7 hits do not.
                    if (comboHitCount != 0L && comboHitCount % 5 == 0L) {
                        bombListener?.onBomb(ivGiftIcon)
                    }
                    // Until now playNextEffect skips bombs, so a multiple of five reached during
                    // the slide-in is covered only by the check above.
                    delayHideFlag = true
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }
            })
        }
        wrapAnimatorSet.start()
    }

    private var delayHideFlag: Boolean = false

    /**
     * Mirror of the entry slide: moves the banner 230dp off-screen over 200 ms toward the side it
     * came from.
     */
    private fun playCloseAnim() {
        Logger2.info(tag, "closeTranslationAnim,visibility:" + visibility)
        var anim = ObjectAnimator.ofFloat(this, "translationX", 0f, -DensityUtils.dp2px(230f).toFloat())
        if (LayoutDirectionUtils.isRtl()) {
            anim = ObjectAnimator.ofFloat(this, "translationX", 0f, DensityUtils.dp2px(230f).toFloat())
        }

        val wrapAnimatorSet = AnimatorSet().apply {
            play(anim)
            duration = 200
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    Logger2.info(tag, "closeTranslationAnim end,visibility:" + visibility)
                    // Combo state is reset before becoming invisible, so the next
                    // setStreamLightData starts from level 1 state and the default background.
                    resetState()
                    visibility = View.INVISIBLE
                    this@StreamLightItemView.hideListener?.onStreamHide()
                    // Drops any hide re-posted by a combo that started during the close slide.
                    handler?.removeCallbacks(hideRunnable)
                    stopLightSweep()
                }

                override fun onAnimationStart(animation: Animator?) {
                    // Cleared at the start of the close, so combos playing while the banner leaves
                    // do not trigger bombs.
                    delayHideFlag = false
                    this@StreamLightItemView.hideListener?.onStreamStartHide()
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
        }
        wrapAnimatorSet.start()
    }


    /**
     * Stopping first restarts both scans from the beginning instead of starting a second scan on
     * top of the first.
     */
    private fun startLightSweep() {
        stopLightSweep()
        ivWhiteLight?.startScan(600, 150)
        ivYellowLight?.startScan(600, 100)
    }

    private fun stopLightSweep() {
        ivWhiteLight?.stopScan()
        ivYellowLight?.stopScan()
    }

    /**
     * Fades the combo badge and number in after delayStart ms; both stay invisible until the first
     * update frame.
     */
    private fun startFadeInAnim(delayStart: Long) {
        ivStaticCombo?.visibility = View.INVISIBLE
        tvCombo?.visibility = View.INVISIBLE
        // Animating 0 to 500 over 500 ms makes the animated value equal the elapsed milliseconds.
        fadeAnimator = ValueAnimator.ofFloat(0f, 500f).apply {
            duration = 500
        }
        // The check runs against the animator just created above.
        if (fadeAnimator?.listeners?.size ?: 0 == 0) {
            fadeAnimator?.addUpdateListener(
                    object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val value = animation?.animatedValue as Float
                            if (ivStaticCombo?.visibility != View.VISIBLE) {
                                ivStaticCombo?.visibility = View.VISIBLE
                            }
                            if (tvCombo?.visibility != View.VISIBLE) {
                                tvCombo?.visibility = View.VISIBLE
                            }
                            // The first 200 ms fade in and shrink from 3x to 0.85x while sliding
                            // in from 100dp; example at value 100: alpha 0.5, scale 3 - 0.5 * 2.15
                            // = 1.925, offset 50dp.
                            if (value <= 200) {
                                ivStaticCombo?.alpha = value / 200
                                tvCombo?.alpha = value / 200
                                var scale = 3f - (value / 200) * 2.15f
                                ivStaticCombo?.scaleX = scale
                                ivStaticCombo?.scaleY = scale
                                tvCombo?.scaleX = scale
                                tvCombo?.scaleY = scale
                                var translateX = (value / 200).let { DensityUtils.dp2px(100f) * (1f - it) }
                                if (LayoutDirectionUtils.isRtl()) {
                                    translateX = -translateX
                                }
                                tvCombo?.translationX = translateX
                            } else {
                                ivStaticCombo?.alpha = 1f
                                tvCombo?.alpha = 1f
                                tvCombo?.translationX = 0f
                                // The last 300 ms grow back from 0.85 to 1.0; example at value
                                // 350: (150 / 300) * 0.15 + 0.85 = 0.925.
                                var scale = (value - 200) / 300 * 0.15f + 0.85f
                                ivStaticCombo?.scaleX = scale
                                ivStaticCombo?.scaleY = scale
                                tvCombo?.scaleX = scale
                                tvCombo?.scaleY = scale
                            }
                        }
                    }
            )
        }
        // startEnterAnims passes 200, the slide's duration, so the fade begins as the banner
        // arrives.
        fadeAnimator?.startDelay = delayStart
        fadeAnimator?.start()
    }

    private fun startEnterAnims() {
        // Clears leftovers from the previous banner first: fade, sweep, pending hide, queued
        // effects and the SVGA ring.
        cancelAnimations()
        playTranslationAnim()
        startFadeInAnim(200)
    }

    var hideListener: OnHideListener? = null
    var bombListener: OnBombListener? = null
    private var comboAnimatorSet: AnimatorSet? = null

    /**
     * Accepts a combo whose count is not below the current one, records it as a ComboEffect and
     * starts the drain if no pop animation is running.
     */
    fun playCombo(item: StreamLightComboEvent) {
        // Example: with comboHitCount 6, an item with combo 5 is dropped while 6 or 7 is accepted.
        if (item.combo < comboHitCount) {
            Logger2.info(tag, "playCombo fail,combo:" + item.combo + ",comboNum:" + comboHitCount)
            return
        }
        comboHitCount = item.combo
        // The first accepted combo lifts comboLevel above 1 whenever the entry's comboLevel was at
        // least 1, which enables the number update in playComboTextAnim.
        comboLevel++
        delay = item.delay
        var effect = ComboEffect()
        effect.run {
            combo = comboHitCount
            effectUrl = item.effectUrl
            level = item.level
        }
        effectQueue.add(effect)
        Logger2.info(tag, "playCombo,level:" + item.level + ",delay:" + item.delay)
        // When a pop animation is running, its end listener drains the queue, so the effect is not
        // lost.
        if (comboFinished) {
            Logger2.info(tag, "comboFinish animate")
            playNextEffect()
        }
    }

    /**
     * Effects queued by playCombo and drained one per pop animation; cleared on each entry and
     * whenever animations are cancelled.
     */
    private val effectQueue = ConcurrentLinkedQueue<ComboEffect>()
    /**
     * Plays at most one effect; the next poll comes from the end listener of the combo pop
     * animation that showComboNum starts.
     */
    private fun playNextEffect() {
        val effect: ComboEffect? = effectQueue.poll();
        if (effect != null) {
            showComboNum(effect.combo)
            // Bombs are allowed only between the end of the entry slide and the start of the close
            // slide.
            if (delayHideFlag) {
                effect.run {
                    if (this.combo != 0L && this.combo!! % 5 == 0L) {
                        bombListener?.onBomb(ivGiftIcon)
                    }
                }
            } else {
                Logger2.info(tag, "notOpen notBomb")
            }
            Logger2.info(tag, "effect.level:" + effect.level + ",lastLevel:" + lastLevel)
            // Example: with lastLevel 2, an effect at level 3 reloads the three images and
            // restarts the sweep, while another level 2 effect only updates the number.
            if (effect.level != lastLevel) {
                val level = effect.level
                val effectUrl = effect.effectUrl
                updateBackground(level, effectUrl)
                startLightSweep()
            }
            lastLevel = effect.level
        }
    }

    /**
     * Picks the SVGA ring by hit count; example: 7 plays combonum1, 15 combonum2, 25 combonum3, 40
     * combonum4, and 1 plays none.
     */
    private fun showComboNum(comboNum: Long) {
        when {
            comboNum < 2 -> {
                //显示普通的 combo数字
            }
            comboNum < 11 -> {
                playSvga("combonum1.svga")
            }
            comboNum < 21 -> {
                playSvga("combonum2.svga")
            }
            comboNum < 31 -> {
                playSvga("combonum3.svga")
            }
            else -> {
                playSvga("combonum4.svga")
            }
        }
        // The number pop runs for every count, including those below 2, so the queue keeps
        // draining.
        tvCombo?.run {
            playComboTextAnim(comboNum, this)
        }
    }

    /**
     * Parses the named SVGA and plays it on the ring view once parsing completes; parse errors are
     * only logged.
     */
    private fun playSvga(url: String?) {
        try {
            url?.let {
                // Clears the ring's current frame before the new parse, so an old ring does not
                // stay visible while loading.
                ivScaleCircle?.stopAnimation(true)
                val parser = SVGAParser(getContext())
                parser.parse(it, SvgaParseCompletion(this))
            }
        } catch (e: Exception) {
            Logger2.error(tag, "error", e)
        }
    }

    companion object {
        /**
         * Holds the view weakly, so a pending parse does not keep a detached banner alive; a
         * collected view makes both callbacks do nothing.
         */
        private class SvgaParseCompletion(streamLightItemView: StreamLightItemView) : SVGAParser.ParseCompletion {
            private val viewRef: WeakReference<StreamLightItemView> = WeakReference<StreamLightItemView>(streamLightItemView)

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val view = viewRef.get()
                if (view != null) {
                    view.ivScaleCircle?.setVideoItem(videoItem)
                    view.ivScaleCircle?.startAnimation()
                    Logger2.info(view.tag, "show svga")
                }
            }

            override fun onError() {
                val view = viewRef.get()
                if (view != null) {
                    Logger2.info(view.tag, "parse svga error")
                }
            }
        }
    }

    /**
     * onStreamStartHide fires as the close slide begins and onStreamHide after it ends and the
     * view is invisible.
     */
    interface OnHideListener {
        fun onStreamStartHide()
        fun onStreamHide()
    }

    /**
     * Receives the gift icon view, so the listener can place the explosion on it.
     */
    interface OnBombListener {
        fun onBomb(bombView: ImageView?)
    }

    /**
     * 拼接"zz 送给 pp"
     */
    private fun buildSendReceiverText(userNick: String?, receiverName: String?): String {
        // Fills the resource string's format argument with receiverName.
        return getContext().getString(GiftResources.string.gift_streamlight_send_receiver, receiverName)
    }

    /**
     * Pops the view from 1.5x to 1x over 300 ms; its start re-arms the hide timer and its end lets
     * the next queued effect play.
     */
    fun playComboTextAnim(comboNum: Long, view: View) {
        // A new set on each call, so the listener check below always finds an empty list and adds
        // the listener.
        comboAnimatorSet = AnimatorSet()
        var scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1f)
        var scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1f)
        comboAnimatorSet?.play(scaleXAnim)?.with(scaleYAnim)
        comboAnimatorSet?.duration = 300
        if (comboAnimatorSet?.listeners?.size ?: 0 == 0) {
            comboAnimatorSet?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    Logger2.info(tag, "comboTextFinish auto animate")
                    // Marks the queue free before polling, so a later playCombo can also start a
                    // drain.
                    comboFinished = true
                    playNextEffect()
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {
                    // Each pop restarts the hide timer with the latest delay, so the banner stays
                    // up while combos keep arriving.
                    postHideDelayed(delay)
                    // If comboLevel is 1 or lower, comboFinished stays true and the number is not
                    // re-parsed.
                    if (comboLevel > 1) {//第一次显示不做动画
                        Log.d(tag, "combo number is " + comboNum)
                        comboFinished = false
                        tvCombo?.parseNum(comboNum)
                    }
                }
            })
        }
        comboAnimatorSet?.start()
    }

    // hides the item once no combo effect is pending
    private val hideRunnable = Runnable {
        // If effects are still queued, the banner stays up until a later pop animation re-posts
        // the hide.
        if (effectQueue.isEmpty()) {
            playCloseAnim()
        }
    }

    /**
     * 重置状态，下次从第一档开始刷
     */
    private fun resetState() {
        // Back to the same state as a fresh view, so a reused instance does not carry over the
        // previous banner's combo.
        comboLevel = 1
        comboHitCount = 1
        rlBkg?.setBackgroundResource(GiftResources.drawable.bg_img_1)
        lastLevel = 0//每个条目只要隐藏从1级开始刷
    }

    /**
     * Stops the fade, the sweep, the pending hide, queued effects and the SVGA ring; called before
     * every entry and on detach.
     */
    private fun cancelAnimations() {
        fadeAnimator?.removeAllListeners()
        fadeAnimator?.removeAllUpdateListeners()
        fadeAnimator?.cancel()
        fadeAnimator = null
        extraAnimator?.run {
            removeAllUpdateListeners()
            cancel()
        }
        extraAnimator = null
        stopLightSweep()
        handler?.removeCallbacks(hideRunnable)
        // Dropping queued effects means combos of the previous banner never play on the new one.
        effectQueue.clear()
        ivScaleCircle?.stopAnimation(true)
    }

    /**
     * Remove-then-post keeps at most one pending hide and restarts its countdown; with no handler,
     * as when not attached, nothing is scheduled.
     */
    private fun postHideDelayed(delay: Long) {
        handler?.removeCallbacks(hideRunnable)
        handler?.postDelayed(hideRunnable, delay)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The pending hide is removed so it does not run after the view leaves the window.
        handler?.removeCallbacks(hideRunnable)
        // Cancelling a running set also delivers onAnimationEnd, so comboFinished returns to true
        // before cancelAnimations clears the queue.
        comboAnimatorSet?.cancel()
        cancelAnimations()
    }

    /**
     * Returns count unchanged; the caller widens it to Long for parseNum.
     */
    private fun formatGiftCount(count: Int): Int {
        return count
    }

}
