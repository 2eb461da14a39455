/*
 * Draws the gift overlay of a live stream. It has two banner slots for stream-light events and
 * combos, gift icons that fly to a receiver's view, and bomb icons that arc down across the
 * screen. onViewCreated binds the banners first and then subscribes to three LiveData streams of
 * StreamLightViewModel, routing each banner event to slot 1 or 2 by its index. When a banner
 * starts hiding, it frees its slot in the view model and flies its gift icon to the receiver; when
 * it finishes, it reports back, so the view model and the banners share slot state through the
 * numbers 1 and 2. Flying icons are added straight to the activity's decor view, where the
 * receiver is found by a tag equal to its uid.
 */
package com.selnovel.live.gift.streamlight.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.streamlight.widget.StreamLightItemView
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.util.RtlUtil
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.util.common.ScreenUtils
import tv.athena.util.common.SizeUtils
import java.util.Random

/**
 * Declared abstract, so only a subclass is instantiated; it may override viewModel, streamType and
 * observeViewModel.
 */
abstract class StreamLightFragment : Fragment() {
    /**
     * 是否是横屏界面
     */
    private var isLandscape: Boolean = false

    /**
     * 第一个上麦横幅
     */
    var firstItemView: StreamLightItemView? = null
        private set

    /**
     * 第二个上麦横幅
     */
    var secondItemView: StreamLightItemView? = null
        private set

    /**
     * 屏幕上浮动礼物的container
     */
    var bombLayout: RelativeLayout? = null
        private set


    /**
     * 数据处理管理器
     */
    open var viewModel: StreamLightViewModel? = null

    // 上麦横幅距离屏幕的距离
    private val marginPx = SizeUtils.dp2px(290F)

    /**
     * Read from GiftEnvConfig once, when the fragment instance is constructed.
     */
    open var streamType: Int = GiftEnvConfig.appId


    /**
     * isLandscape picks the landscape or portrait layout. With a null parent, the root's XML
     * layout attributes are not turned into layout params here; the fragment manager attaches the
     * view afterwards.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = if (!isLandscape) {
            inflater.inflate(GiftResources.layout.layout_stream_light_component_por, null, false)
        } else {
            inflater.inflate(GiftResources.layout.layout_stream_light_component_land, null, false)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before observeViewModel so that the observers registered next find both
        // banners and bombLayout in place.
        bindViews(view)
        observeViewModel()
    }

    /**
     * 监听数据，数据变化
     * @GiftBroadcastInfoEvent 礼物feed流
     * @StreamLightEvent 上麦等led事件
     * @StreamLightComboEvent combo事件
     */
    open fun observeViewModel() {
        // The provider is scoped to this fragment, so it returns the same instance while the
        // fragment lives, including across recreation for configuration changes. This overwrites
        // any viewModel set before.
        val viewModelProvider = ViewModelProviders.of(this)
        viewModel = viewModelProvider?.get(StreamLightViewModel::class.java)

        // 礼物飘屏信息
        viewModel?.giftEventLiveData?.observe(this, Observer { witnessedEvent: GiftBroadcastInfoEvent? ->
            if (witnessedEvent != null) {
                val receiveUid = witnessedEvent.getmBroInfo()?.recveruid
                // The icon URL is the prefix followed by the static icon name, e.g. "a/" and
                // "b.png" give "a/b.png"; a null part is written as the text "null".
                val irUrl =
                    java.lang.String.format(
                        "%s%s", witnessedEvent.getmBroInfo()?.giftInfo?.urlPrefix,
                        witnessedEvent.getmBroInfo()?.giftInfo?.staticIcon
                    )
                // Feed gifts pass no source view and isGiving false, so flyGiftIcon skips the
                // flight and plays only the wobble-and-shrink at the receiver.
                flyGiftIcon(null, receiveUid, irUrl, false)
            }
        })

        // 横幅事件
        viewModel?.streamLightEventLiveData?.observe(this, Observer { streamLightEvent ->
            if (streamLightEvent != null) {
                // index names the banner slot; any value other than 1 or 2 is ignored.
                when (streamLightEvent.index) {
                    1 -> {
                        firstItemView?.setStreamLightData(streamLightEvent)
                    }
                    2 -> {
                        secondItemView?.setStreamLightData(streamLightEvent)
                    }

                    else -> {

                    }
                }
            }
        })

        // combo事件
        viewModel?.comboEventLiveData?.observe(this, Observer { streamLightEvent ->
            if (streamLightEvent != null) {
                // Combos use the same slot numbering as banner events, so a combo reaches the
                // banner that shows the matching event.
                when (streamLightEvent.index) {
                    1 -> {
                        // 第一个上麦横幅
                        firstItemView?.playCombo(streamLightEvent)
                    }
                    2 -> {
                        //第二个上麦横幅
                        secondItemView?.playCombo(streamLightEvent)
                    }
                }
            }
        })
    }


    private fun bindViews(view: View?) {
        firstItemView = view?.findViewById(GiftResources.id.slv_1)
        secondItemView = view?.findViewById(GiftResources.id.slv_2)

        // adjustMargins casts the banners' params to RelativeLayout.LayoutParams, so it needs the
        // views found above, both present and inside a RelativeLayout.
        adjustMargins()

        bombLayout = view?.findViewById(GiftResources.id.rl_bombs)

        // INVISIBLE rather than GONE keeps each banner's layout space, so the margin set above
        // still decides where it appears.
        firstItemView?.visibility = View.INVISIBLE
        secondItemView?.visibility = View.INVISIBLE

        // Each listener reports back with its own slot number, the same number that routes events
        // to that banner.
        firstItemView?.hideListener = (object : StreamLightItemView.OnHideListener {
            /**
             * 横幅动画结束
             */
            override fun onStreamHide() {
                // Tells the view model that slot 1 has fully finished its animation.
                viewModel?.onAnimationEnd(1, true)
                Logger2.info("StreamLightFragment", "hide 1")
            }

            /**
             * 横幅开始隐藏
             */
            override fun onStreamStartHide() {
                // The slot is released as soon as hiding starts, not when it ends. The banner's
                // icon view, receiver uid and gift URL are read at this moment to launch the
                // fly-to-receiver animation.
                viewModel?.releaseItem(1)
                Logger2.info("StreamLightFragment", "start hide 1")

                val fromView = firstItemView?.ivGiftIcon
                val receiveUid = firstItemView?.recieveUid
                val irUrl: String? = firstItemView?.giftUrl

                // isGiving true makes flyGiftIcon move the icon from the banner along a curve
                // before the wobble-and-shrink.
                flyGiftIcon(fromView, receiveUid, irUrl, true)
            }
        })


        // Same as the slot 1 listener, reporting slot 2.
        secondItemView?.hideListener = (object : StreamLightItemView.OnHideListener {
            override fun onStreamHide() {
                // 结束动画刷新动画结束状态
                viewModel?.onAnimationEnd(2, true)
                Logger2.info("StreamLightFragment", "hide 2")
            }

            override fun onStreamStartHide() {
                viewModel?.releaseItem(2)
                //横幅开始消失
                Logger2.info("StreamLightFragment", "start hide 2")

                val fromView = secondItemView?.ivGiftIcon
                val receiveUid = secondItemView?.recieveUid
                val irUrl: String? = secondItemView?.giftUrl

                flyGiftIcon(fromView, receiveUid, irUrl, true)
            }
        })
    }

    /**
     * 上麦横幅距离屏幕距离
     */
    private fun adjustMargins() {
        // Portrait sets the second banner's bottom margin and landscape sets the first banner's
        // top margin, both to marginPx, which is 290dp in pixels.
        if (!isLandscape) {
            val secondItemViewLayoutParams = secondItemView?.layoutParams as RelativeLayout.LayoutParams
            secondItemViewLayoutParams.bottomMargin = marginPx
            // Assigning the params back requests a new layout, so the changed margin takes effect.
            secondItemView?.layoutParams = secondItemViewLayoutParams
        } else {
            val firstItemViewLayoutParams = firstItemView?.layoutParams as RelativeLayout.LayoutParams
            firstItemViewLayoutParams.topMargin = marginPx
            firstItemView?.layoutParams = firstItemViewLayoutParams
        }
    }


    /**
     * Returns a random int from min to max inclusive; when max < min, the upper bound becomes min
     * plus 50dp instead.
     */
    private fun randomInRange(min: Int, max: Int): Int {
        return try {
            val random = Random()
            val randomMax: Int = if (max < min) {
                min + SizeUtils.dp2px(50F)
            } else {
                max
            }
            // nextInt gives 0 to randomMax-1, which the modulo folds into 0 to randomMax-min
            // before min is added. Example: min=100, max=300, a draw of 50 gives 50 % 201 + 100 =
            // 150, and a draw of 200 gives 300.
            random.nextInt(randomMax) % (randomMax - min + 1) + min
        } catch (e: Exception) {
            Logger2.error("StreamLightFragment", "getRandom error,min:$min,max:$max", e)
            0
        }
    }

    /**
     * Does nothing without a source view. Otherwise it copies the source's drawable into a new
     * ImageView and animates it along a quadratic curve in bombLayout's coordinates.
     */
    private fun animateBomb(fromView: ImageView?, giftId: Int, giftNum: Int, isFly2LeftRandom: Boolean, duration: Long) {
        if (fromView != null) {
            if (context == null) {
                Logger2.info("StreamLightFragment", "bombGift fail context==null")
                return
            }

            val imageView = ImageView(context)
            imageView.setImageDrawable(fromView.drawable)

            val parentLocation = intArrayOf(0, 0)
            // Both locations are window coordinates, so subtracting the parent's makes the start
            // point relative to bombLayout; with bombLayout null, the parent offset stays at 0,0.
            bombLayout?.getLocationInWindow(parentLocation)

            val startLocation = intArrayOf(0, 0)
            fromView.getLocationInWindow(startLocation)

            val startX: Int = if (RtlUtil.isRtlLayout()) {
                startLocation[0] - parentLocation[0] - imageView.width / 2
            } else {
                startLocation[0] - parentLocation[0] + imageView.width / 2
            }
            val startY: Int = startLocation[1] - parentLocation[1] + imageView.height / 2

            // 起点两侧可随机偏移的范围
            val leftRange = startX - SizeUtils.dp2px(50F)
            // These are the room to the screen's left and right edges, less 50dp each; near an
            // edge either value can be negative, which randomInRange absorbs.
            val rightRange = ScreenUtils.getScreenWidth() - startX - SizeUtils.dp2px(50F)
            // In a left-to-right layout, a true isFly2LeftRandom moves the curve right of the
            // start and draws from rightRange; RTL layouts flip the sign.
            val middleOffset = if (isFly2LeftRandom) randomInRange(0, rightRange) else randomInRange(0, leftRange)

            val middleX = if (RtlUtil.isRtlLayout()) {
                if (isFly2LeftRandom) startX - middleOffset else startX + middleOffset
            } else {
                if (isFly2LeftRandom) startX + middleOffset else startX - middleOffset
            }

            // endX moves further in the same direction by a random amount from middleOffset up to
            // the same range. Example (LTR, true): startX=200, rightRange=800, middleOffset 300
            // gives middleX 500, and a draw of 450 gives endX 950.
            val endX: Int = if (RtlUtil.isRtlLayout()) {
                if (isFly2LeftRandom) middleX - randomInRange(
                    middleOffset,
                    rightRange
                ) else middleX + randomInRange(
                    middleOffset,
                    leftRange
                )
            } else {
                if (isFly2LeftRandom) middleX + randomInRange(
                    middleOffset,
                    rightRange
                ) else middleX - randomInRange(
                    middleOffset,
                    leftRange
                )
            }

            // The end point is 10dp below the screen's bottom, so the icon leaves the screen.
            val endLocation = intArrayOf(endX, ScreenUtils.getScreenHeight() + SizeUtils.dp2px(10F))
            val toX: Int = endLocation[0] - parentLocation[0]
            val endY: Int = endLocation[1] - parentLocation[1]

            val path = Path()
            path.moveTo(startX.toFloat(), startY.toFloat())
            // The control point is 200dp above the top edge, so the curve rises before it falls; a
            // quadratic curve only bends toward its control point and never reaches it.
            path.quadTo(middleX.toFloat(), -SizeUtils.dp2px(200F).toFloat(), toX.toFloat(), endY.toFloat())
            Logger2.info(
                "StreamLightFragment",
                "path,startX:" + startX + ",startY:" + startY + ",middleX:" + middleX + ",middleY:" + -SizeUtils.dp2px(
                    200F
                ) + ",toX:" + toX + ",toY:" + endY
            )
            // PathMeasure supplies the curve's length, and the animator runs linearly from 0 to
            // that length, so the value is a distance along the curve. BombUpdateListener gets the
            // measure together with the new view.
            val pathMeasure = PathMeasure(path, false)
            val valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.length)
            valueAnimator.duration = duration
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener(
                BombUpdateListener(
                    pathMeasure,
                    imageView,
                    this,
                    fromView,
                    isFly2LeftRandom,
                    duration,
                    giftId,
                    giftNum
                )
            )
            valueAnimator.addListener(
                BombAnimatorListener(
                    imageView,
                    this,
                    fromView,
                    isFly2LeftRandom,
                    duration,
                    giftId,
                    giftNum
                )
            )
            valueAnimator.start()
        }
    }

    /**
     * Lets code that holds a fragment reference start a bomb, since animateBomb itself is private.
     */
    companion object {
        fun launchBomb(
            fragment: StreamLightFragment,
            fromView: ImageView?,
            giftId: Int,
            giftNum: Int,
            isFly2LeftRandom: Boolean,
            duration: Long
        ) {
            fragment.animateBomb(fromView, giftId, giftNum, isFly2LeftRandom, duration)
        }
    }


    /**
     * Clearing the listeners stops the banners from calling back into a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        firstItemView?.hideListener = (null)
        secondItemView?.hideListener = (null)
    }


    /**
     * 小礼物动画，飘屏动画
     * @param fromView 开始点
     * @param uid 用户uid
     * @param irUrl 礼物icon
     * @param isGiving 区分是飘屏动画还是小礼物动画
     */
    fun flyGiftIcon(fromView: ImageView?, uid: Long?, irUrl: String?, isGiving: Boolean) {
        // The receiver's view is searched for anywhere in the activity window by a tag equal to
        // uid. The match uses equals, so the tag must be a Long of the same value. With no
        // activity or no such view, nothing happens.
        val userItemView = activity?.window?.decorView?.findViewWithTag<View>(uid) ?: return

        // An empty or null URL skips every animation.
        if (!TextUtils.isEmpty(irUrl)) {
            val endLocation = IntArray(2)
            val width = SizeUtils.dp2px(48F)
            userItemView.getLocationInWindow(endLocation)
            // This centers the 48dp icon on the receiver's view. Example: an 80dp-square view puts
            // it 16dp in from the view's left and top.
            val endPosition = Point(
                endLocation[0] + (userItemView.width - width) / 2,
                endLocation[1] + (userItemView.height - width) / 2
            )
            val animView = ImageView(context)
            ImageLoader2.loadWithPlaceholder(animView, irUrl!!, GiftResources.drawable.default_img_avatar_bg)
            animView.scaleType = ImageView.ScaleType.MATRIX
            val rootView = activity?.window?.decorView as ViewGroup
            // The 48dp square is added to the decor view with margins that put it at endPosition,
            // above everything else in the window.
            val animLayoutParams = ViewGroup.MarginLayoutParams(width, width)
            animLayoutParams.leftMargin = endPosition.x
            animLayoutParams.topMargin = endPosition.y
            rootView.addView(animView, animLayoutParams)
            if (isGiving) {
                val startLocation = IntArray(2)
                fromView?.getLocationInWindow(startLocation)
                // With fromView null, startLocation stays 0,0 and the flight begins at the
                // window's top-left corner.
                val startPosition = Point(startLocation[0], startLocation[1])
                // The control point is halfway across and 48dp above the start, so the path bows
                // upward. Example: a start of (100,800) and an end of (500,300) give a control
                // point of (300,752).
                val controlPosition =
                    Point((startPosition.x + endPosition.x) / 2, startPosition.y - width)
                val valueAnimator = ValueAnimator.ofObject(BezierEvaluator(controlPosition), startPosition, endPosition)
                valueAnimator.duration = 500L

                valueAnimator.start()
                valueAnimator.addUpdateListener(ImageUpdateListener(animView))
                valueAnimator.addListener(
                    FlyAnimatorListener(
                        rootView,
                        animView,
                        endPosition,
                        this,
                        irUrl,
                        userItemView,
                        isGiving,
                        fromView
                    )
                )
            } else {
                // With no flight, the icon already sits on the receiver, so only the wobble and
                // shrink play.
                playRotateScaleAnimation(rootView, animView, endPosition)
            }
        }
    }

    /**
     * 礼物飞到位置后，开始他的旋转、缩放动画
     */
    fun playRotateScaleAnimation(rootView: ViewGroup, animView: View, endPosition: Point) {
        // The rotation goes 12° to -12° to 0 in 400ms and repeats once, 800ms in all. After it,
        // both scales shrink to 20% together over 300ms.
        val animatorSet = AnimatorSet()
        val rotateAnimator = ObjectAnimator.ofFloat(animView, "rotation", 12F, -12F, 0F)
        rotateAnimator.duration = 400L
        rotateAnimator.repeatCount = 1

        val scaleOutAnimatorX = ObjectAnimator.ofFloat(animView, "scaleX", 1F, 0.2F)
        val scaleOutAnimatorY = ObjectAnimator.ofFloat(animView, "scaleY", 1F, 0.2F)
        scaleOutAnimatorX.duration = 300L
        scaleOutAnimatorY.duration = 300L
        animatorSet.play(scaleOutAnimatorX).with(scaleOutAnimatorY).after(rotateAnimator)
        // An interpolator set on the AnimatorSet applies to every child animator.
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
        animatorSet.addListener(RotateScaleListener(rootView, animView, endPosition))
    }


    /**
     * Quadratic Bézier with a fixed control point P1: B(t) = (1-t)²·start + 2t(1-t)·P1 + t²·end,
     * truncated to int. Example: start (0,0), P1 (100,-100), end (200,0) at t=0.5 gives (100,-50).
     */
    class BezierEvaluator(pointP1: Point) : TypeEvaluator<Point> {
        private val pointP1: Point

        init {
            this.pointP1 = pointP1
        }

        override fun evaluate(t: Float, startValue: Point, endValue: Point): Point {
            return bezierPoint(t, startValue, endValue)
        }

        fun bezierPoint(t: Float, startPoint: Point, endPoint: Point): Point {
            return Point(
                (startPoint.x * ((1 - t) * (1 - t)) + 2 * t * (1 - t) * pointP1.x + endPoint.x * (t * t)).toInt(),
                (startPoint.y * ((1 - t) * (1 - t)) + 2 * t * (1 - t) * pointP1.y + endPoint.y * (t * t)).toInt()
            )
        }
    }


}
