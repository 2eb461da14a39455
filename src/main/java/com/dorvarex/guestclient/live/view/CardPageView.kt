/*
 * Shows one user's profile card (name, age and region with a sex icon, signature, background
 * image) with a muted, looping video preview, a tap-to-like heart animation and a delayed jump
 * into a live room. bindPageData fills the views, and only at position 0 does it start the like
 * animations and initPlayback, which prepares the single companion SimpleExoPlayer shared by every
 * instance and a cache-backed data source before playVideo loads the media. PlayerEventListener
 * toggles the preview mask and hints on buffering and ready states, and once ready at position 0
 * calls autoLightCheck, which shows the host's heart after 2 s. When both hostShowLove and
 * userClickedLove are true, checkLoveState schedules entry into the live room, while onItemSwiped
 * clears the flags, the pending host task and the animations, and detaches from the player.
 */
package com.dorvarex.guestclient.live.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.glide.ImageLoader
import com.dorvarex.callme.framework.http.HttpClientProvider
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.ThrottleGate
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.CardUserBean
import com.dorvarex.guestclient.utils.DisplayUtils
import com.dorvarex.live.api.ILiveService
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.Axis
import tv.athena.util.AppContext

/**
 * T only types bindData; bindPageData ignores any value that is not a CardUserBean, so in practice
 * T is that bean.
 */
class CardPageView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var anchorBgView: ImageView? = null

    private var anchorNameView: TextView? = null
    private var anchorUidView: TextView? = null
    private var anchorInfoView: TextView? = null
    private var introduceView: TextView? = null

    /**
     * Public so callers can reach the report icon; bindPageData also sets its click handler by
     * looking the same id up again.
     */
    var ivReport: ImageView? = null

    private var testTagView: TextView? = null

    private var videoView: PlayerView? = null
    private var cardView: CardView? = null

    /**
     * Index given to bindPageData; only 0 starts animations, playback and the auto-light check,
     * and releasePlayer sets it back to 0.
     */
    private var position: Int = 0
    /**
     * Last bean accepted by bindPageData, read later by the player listener, autoLightCheck and
     * playVideo through a safe cast.
     */
    private var bindData: T? = null
    private var mediaSource: ProgressiveMediaSource? = null
    private var videoUrl: String? = null
    /**
     * Built in setupDataSource; initVideoSource dereferences it with !!, so setupPlayer must have
     * run before any media is prepared.
     */
    private var dataSourceFactory: CacheDataSourceFactory? = null
    /**
     * Public uid of the bound user, read at click or schedule time by like, report and live-room
     * calls.
     */
    var uid: Long = 0
    /**
     * Set once the delayed host heart has been shown; checkLoveState needs it together with
     * userClickedLove.
     */
    private var hostShowLove = false
    /**
     * Set on the first heart tap and used to ignore further taps until a new bind or swipe clears
     * it.
     */
    private var userClickedLove = false
    /**
     * Makes autoLightCheck run at most once per card; only onItemSwiped clears it.
     */
    private var autoLightHandled = false
    /**
     * Holds only the host-heart task from scheduleHostLove, so it can be cancelled when
     * rescheduled or swiped.
     */
    private var disposable: Disposable? = null

    /**
     * Pixel gap between the sex icon and the age/region text in setTextWithIcon.
     */
    private var iconPadding = DisplayUtils.dp2px(3f)

    var cardPageViewListener: ICardPageViewListener? = null

    /**
     * The one listener this view has registered on the shared player, kept so it can be removed
     * before adding a new one or on release.
     */
    private var playerListener: Player.EventListener? = null

    companion object {
        /**
         * One player for all card views, created lazily by setupPlayer and only torn down by
         * releaseSharedPlayer.
         */
        private var sharedPlayer: SimpleExoPlayer? = null

        /**
         * Decoded heart images keyed by asset path, shared across instances; entries are never
         * removed by the code here.
         */
        private val bitmapCache = HashMap<String, Bitmap>()

        /**
         * Returns the cached bitmap when present; on a miss opens the asset, decodes it, closes
         * the stream through use and stores the result, so each path is decoded once.
         */
        @MainThread
        private fun decodeAssetBitmap(context: Context, srcName: String): Bitmap {
            val bitmap: Bitmap? = bitmapCache[srcName]
            if (bitmap == null) {
                val decoded = context.resources.assets.open(srcName).use { BitmapFactory.decodeStream(it) }
                bitmapCache[srcName] = decoded
                return decoded
            }
            return bitmap
        }

        /**
         * Stops and releases the player, then nulls it so the next setupPlayer builds a fresh one.
         */
        fun releaseSharedPlayer() {
            sharedPlayer?.stop()
            sharedPlayer?.release()
            sharedPlayer = null
        }
    }

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflated with no parent so the layout root's own params are dropped; it is then added
        // below as MATCH_PARENT and centred.
        val view = LayoutInflater.from(context).inflate(R.layout.item_scroll_page, null, false)
        anchorBgView = view.findViewById(R.id.iv_anchor_bg)
        anchorNameView = view.findViewById(R.id.tv_page_anchor_name)

        anchorUidView = view.findViewById(R.id.tv_anchor_uid)
        // UID line shows only in debug builds; INVISIBLE rather than GONE keeps its layout space.
        anchorUidView?.setVisibility(if (AppContext.isDebug) View.VISIBLE else View.INVISIBLE)

        anchorInfoView = view.findViewById(R.id.tv_anchor_info)
        introduceView = view.findViewById(R.id.tv_introduce)

        testTagView = view.findViewById(R.id.tv_test_tag)
        ivReport = view.findViewById(R.id.iv_report)

        cardView = view.findViewById(R.id.video_card_view)
        videoView = view.findViewById(R.id.small_video_view)

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        addView(view, layoutParams)
    }

    @SuppressLint("SetTextI18n")
    fun bindPageData(data: T?, position: Int) {
        // Null or non-CardUserBean data returns before any state or view is touched.
        data ?: return
        if (data !is CardUserBean) {
            return
        }

        this.bindData = data
        this.uid = data.uid
        this.position = position
        // Love flags are cleared for the new user; autoLightHandled is left as is.
        this.userClickedLove = false
        this.hostShowLove = false

        anchorNameView?.text = data.nickname
        anchorUidView?.text = "UID:${data.uid}, position ${this.position}"

        // Age plus optional region, e.g. age 25 and region "US" gives "25.US"; a null or empty
        // region gives just "25".
        val text = StringBuilder(data.age.toString())
        if (!TextUtils.isEmpty(data.region)) {
            text.append(".${data.region}")
        }
        // Looked up by id each bind; the tap hint embeds the nickname through the str_touch_like
        // format string.
        val touchLikeView: TextView? = findViewById(R.id.tv_touch_like)
        touchLikeView?.let {
            val string =
                BasicConfig.getAppContext().resources.getString(R.string.str_touch_like)
            it.text = String.format(string, data.nickname)
        }

        // sex 1 picks one icon and any other value the other.
        setTextWithIcon(
            anchorInfoView,
            if (data.sex == 1) R.drawable.personal_page_sex_mail else R.drawable.personal_page_sex_femail,
            text.toString()
        )
        anchorInfoView?.text = text.toString()

        introduceView?.text = data.signature
        testTagView?.text = "position => $position"

        Logger.debug("CardPageView", "bindPageData => $position, showPreview ${data.isShowCameraPreview}")

        anchorBgView?.let {
            ImageLoader.loadWithPlaceholder(it, data.imageUrl, R.drawable.gc_card_user_holder)
        }

        // Both the name and the whole card open the personal page, and each drops the click when
        // ThrottleGate.isThrottled() is true.
        anchorNameView?.setOnClickListener {
            if (ThrottleGate.isThrottled()) return@setOnClickListener
            Axis.getService(IPersonalPageService::class.java)
                ?.toPersonalPage(context, data.uid)
        }
        this.setOnClickListener {
            if (ThrottleGate.isThrottled()) return@setOnClickListener
            Axis.getService(IPersonalPageService::class.java)?.toPersonalPage(context, data.uid)
        }

        findViewById<TextView>(R.id.tv_skip)
            .setOnClickListener {
                this.cardPageViewListener?.skipUser()
            }

        // Reports the uid field as it is at click time, not a value captured at bind.
        findViewById<ImageView>(R.id.iv_report)
            ?.setOnClickListener {
                this.cardPageViewListener?.reportUser(uid)
            }

        // Mask starts visible; it only takes clicks when the bean does not allow the camera
        // preview, and then opens the VIP page and reports an event.
        findViewById<ConstraintLayout>(R.id.cl_preview_mask).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_preview_mask).setOnClickListener {
            Axis.getService(WalletApi::class.java)?.toVipPage(context, 7)
            Axis.getService(IEventReporter::class.java)
                ?.reportEvent("14020", "0001", hashMapOf<String, Any>())
        }
        findViewById<ConstraintLayout>(R.id.cl_preview_mask).isEnabled = !data.isShowCameraPreview
        cardView?.visibility = View.VISIBLE
        // With preview allowed only position 0 shows the video view at once; other pages keep it
        // GONE until playVideo makes it visible.
        if (data.isShowCameraPreview) {
            // 视频播放
            if (this.position == 0) {
                videoView?.visibility = View.VISIBLE
            } else {
                videoView?.visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_connect_hint).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.GONE
        } else {
            // 视频停止
            videoView?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
            findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.VISIBLE
        }

        // Pages other than 0 stay static here; their animations and playback are not started by
        // this method.
        if (position == 0) {
            playLikeAnimations(data)
            initPlayback()
        }
    }

    /**
     * 开启点赞动画
     */
    private fun playLikeAnimations(data: CardUserBean) {
        loadLottieImage("image_0", "like/images/img_empty.png")
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_1", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_2", null)
        findViewById<LottieAnimationView>(R.id.left_point_lottie_view).setFrame(0)
        findViewById<LottieAnimationView>(R.id.right_point_lottie_view).setFrame(0)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).setFrame(0)
        findViewById<LottieAnimationView>(R.id.shine_light_lottie_view).setFrame(0)

        findViewById<LottieAnimationView>(R.id.left_point_lottie_view).playAnimation()
        findViewById<LottieAnimationView>(R.id.right_point_lottie_view).playAnimation()
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).playAnimation()
        // Only the first tap counts: it lights the user's heart, sets userClickedLove before
        // checkLoveState so that check sees it, then notifies the listener to like and play music.
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).setOnClickListener {
            Logger.warn("startCallingAndEnterLive", "hasUserClickedLove $userClickedLove")
            if (!userClickedLove) {
                playLoveAnimation(false)
                userClickedLove = true
                checkLoveState()
                cardPageViewListener?.likeUser(uid)

                cardPageViewListener?.playMusic()

                Logger.info("startCallingAndEnterLive", "startCallingAndEnterLive hasUserClickedLove $userClickedLove")
            }
        }
        Axis.getService(IEventReporter::class.java)?.reportEvent("14019", "0002", hashMapOf<String, Any>())
    }

    /**
     * 自动点亮爱心
     */
    private fun autoLightCheck() {
        if (autoLightHandled) return
        autoLightHandled = true
        val anchor = bindData as? CardUserBean
        anchor?.let {
            Logger.warn("autoLightLoveHeart", "anchor.state ${it.state}")
            if (it.state == 1 || it.state == 4) {
                scheduleHostLove()
            }
        }
    }

    /**
     * setupPlayer must come first: it binds the player to videoView and builds dataSourceFactory,
     * and playVideo returns early without a bound player.
     */
    private fun initPlayback() {
        setupPlayer()
        playVideo()
    }

    /**
     * check自动点亮和手动点赞的情况，若都点亮且已调用时，则对进直播间进行scheduler
     */
    private fun checkLoveState() {
        Logger.warn("startCallingAndEnterLive", "hasUserClickedLove $userClickedLove, hasHostShowLove $hostShowLove")
        val delayTime = 800 + (Math.random() * 700).toLong()
        if (hostShowLove && userClickedLove) {
            // Clears the side images and switches the centre image to the full heart before the
            // room is entered.
            findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_1", null)
            findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_2", null)
            loadLottieImage("image_0", "like/images/img_full.png")
            scheduleEnterLive(delayTime)
        }
    }

    /**
     * The returned Disposable is not kept, so a later swipe does not cancel this. uid is read when
     * the task is scheduled, not when it runs.
     */
    private fun scheduleEnterLive(delay: Long) {
        val targetUid = uid
        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            // Previews are stopped through the listener before the live room is opened.
            cardPageViewListener?.stopPageVideoAndCameraPreview()
            Axis.getService(ILiveService::class.java)?.enterLiveRoomWithUid(context, targetUid, 99, 2)
            Axis.getService(IEventReporter::class.java)?.reportEvent("14010", "0002", mapOf<String, Any>("key1" to targetUid))
        }, delay, TimeUnit.MILLISECONDS)
    }

    /**
     * Rewinds and replays the shine, starts the centre heart if idle, then rebuilds its images.
     * isAnchor true fills image_0 with the left heart and, if the user already tapped, image_1
     * with the right; false does the mirror, using hostShowLove. One event is reported per heart
     * filled, e.g. a user tap after the host heart gives two reports.
     */
    private fun playLoveAnimation(isAnchor: Boolean) {
        findViewById<LottieAnimationView>(R.id.shine_light_lottie_view).setFrame(0)
        if (!findViewById<LottieAnimationView>(R.id.shine_light_lottie_view).isAnimating) {
            findViewById<LottieAnimationView>(R.id.shine_light_lottie_view).playAnimation()
        }
        if (!findViewById<LottieAnimationView>(R.id.love_light_lottie_view).isAnimating) {
            findViewById<LottieAnimationView>(R.id.love_light_lottie_view).playAnimation()
        }
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_0", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_1", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_2", null)
        loadLottieImage("image_2", "like/images/img_empty.png")

        if (isAnchor) {
            if (userClickedLove) {
                loadLottieImage("image_1", "like/images/img_right_full.png")
                Axis.getService(IEventReporter::class.java)?.reportEvent("14009", "0003", mapOf<String, Any>("key1" to uid))
            }
            loadLottieImage("image_0", "like/images/img_left_full.png")
            Axis.getService(IEventReporter::class.java)?.reportEvent("14007", "0003", mapOf<String, Any>("key1" to uid))
        } else {
            if (hostShowLove) {
                loadLottieImage("image_1", "like/images/img_left_full.png")
                Axis.getService(IEventReporter::class.java)?.reportEvent("14009", "0003", mapOf<String, Any>("key1" to uid))
            }
            loadLottieImage("image_0", "like/images/img_right_full.png")
            Axis.getService(IEventReporter::class.java)?.reportEvent("14008", "0003", mapOf<String, Any>("key1" to uid))
        }
    }

    /**
     * Replaces a named image inside the centre heart animation only; the other Lottie views are
     * not touched.
     */
    private fun loadLottieImage(imageName: String, fileName: String) {
        val bitmap: Bitmap = decodeAssetBitmap(context, fileName)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap(imageName, bitmap)
    }

    /**
     * data is only logged. On direction 4, if the host heart showed but the user never tapped, the
     * live room is still entered after 500 to 999 ms; then all like state is reset.
     */
    fun onItemSwiped(data: CardUserBean?, direction: Int) {
        Logger.error("CardPageView", " onItemSwiped = $data")
        if (direction == 4) {
            if (hostShowLove && !userClickedLove) {
                val delayTime = 500 + (Math.random() * 500).toLong()
                scheduleEnterLive(delayTime)
            }
        }

        hostShowLove = false
        userClickedLove = false

        // Cancels a pending host-heart task so it cannot fire on a card that has been swiped away,
        // and lets autoLightCheck run again.
        disposable?.dispose()
        autoLightHandled = false
        findViewById<TextView>(R.id.tv_touch_like).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_touch_tips_arrow).visibility = View.GONE

        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_0", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_1", null)
        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).updateBitmap("image_2", null)

        findViewById<LottieAnimationView>(R.id.love_light_lottie_view).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.shine_light_lottie_view).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.left_point_lottie_view).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.right_point_lottie_view).cancelAnimation()

        // Detaches this view from the shared player; the player itself keeps existing.
        releasePlayer()
    }

    /**
     * Unbinds the player from videoView and removes this view's listener, so later state changes
     * no longer reach this card; the shared player is neither stopped nor released here.
     */
    private fun releasePlayer() {
        videoView?.setPlayer(null)

        playerListener?.let {
            sharedPlayer?.removeListener(it)
        }
        playerListener = null
        stopVideo()

        mediaSource = null
        position = 0

        this.hostShowLove = false
        this.userClickedLove = false
    }

    /**
     * The player is built only once: 5000 ms minimum and maximum buffer, 1200 ms needed to start
     * or resume, time over size, repeat one item and volume 0. Every call rebinds the listener and
     * view and rebuilds the data source.
     */
    private fun setupPlayer() {
        if (sharedPlayer == null) {
            var trackSelector: DefaultTrackSelector = DefaultTrackSelector(this.context)
            var loadControl: LoadControl = DefaultLoadControl.Builder()
                .setPrioritizeTimeOverSizeThresholds(true)
                .setBufferDurationsMs(5000, 5000, 1200, 1200)
                .createDefaultLoadControl()

            sharedPlayer = SimpleExoPlayer.Builder(this.context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build()
            sharedPlayer?.let {
                it.repeatMode = Player.REPEAT_MODE_ONE
                it.volume = 0f
            }
        }

        // Removing this view's old listener first means repeated setup calls never stack listeners
        // on the shared player.
        playerListener?.let { sharedPlayer?.removeListener(it) }
        playerListener = PlayerEventListener()
        sharedPlayer?.addListener(playerListener!!)

        videoView?.player = sharedPlayer
        setupDataSource()
    }

    /**
     * Reads through VideoCache with HTTP as upstream, FileDataSource for cached reads and a sink
     * whose Long.MAX_VALUE fragment size writes each download as one cache file.
     */
    private fun setupDataSource() {
        val cache = VideoCache.getCache(context)

        val dataSinkFactory = CacheDataSinkFactory(cache, Long.MAX_VALUE)

        dataSourceFactory = CacheDataSourceFactory(
            cache,
            HttpClientProvider.createDataSourceFactory(context),
            FileDataSource.Factory(),
            dataSinkFactory,
            2,
            null
        )
    }

    /**
     * 延时展示主播点亮爱心
     */
    private fun scheduleHostLove() {
        Logger.warn("startCallingAndEnterLive", "hostLoveUser")
        disposable?.dispose()
        disposable = AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            playLoveAnimation(true)
            hostShowLove = true
            findViewById<TextView>(R.id.tv_touch_like).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_touch_tips_arrow).visibility = View.VISIBLE
            Logger.warn("startCallingAndEnterLive", "hasHostShowLove $hostShowLove")
            cardPageViewListener?.playMusic()
            checkLoveState()
        }, 2000L, TimeUnit.MILLISECONDS)
    }

    /**
     * Inner class so it reads the card's bindData and position; callbacks are ignored while paused
     * or when the view is detached.
     */
    inner class PlayerEventListener : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (!playWhenReady || !isAttachedToWindow) return
            Logger.debug("PlayEventListener", "playWhenReady $playWhenReady," +
                " playbackState $playbackState, cardli ${cardPageViewListener?.getCountHelper()}")
            val data = bindData as? CardUserBean
            data?.let {
                when (playbackState) {
                    Player.STATE_IDLE -> {
                    }
                    // While buffering the mask covers the video and the hint matches whether
                    // preview is allowed.
                    Player.STATE_BUFFERING -> {
                        cardPageViewListener?.getCountHelper()?.onBuffering()
                        findViewById<ConstraintLayout>(R.id.cl_preview_mask).visibility = View.VISIBLE
                        if (it.isShowCameraPreview) {
                            findViewById<TextView>(R.id.tv_connect_hint).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.VISIBLE
                        }
                    }
                    // When ready, preview cards drop the mask and both hints; others keep the mask
                    // with the unlock hint. Only position 0 starts the host heart timer here,
                    // after the video is ready rather than at bind.
                    Player.STATE_READY -> {
                        if (it.isShowCameraPreview) {
                            findViewById<ConstraintLayout>(R.id.cl_preview_mask).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.cl_preview_mask).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.VISIBLE
                        }
                        cardPageViewListener?.getCountHelper()?.onReady()
                        if (position == 0) {
                            autoLightCheck()
                        }
                    }
                    Player.STATE_ENDED -> {
                    }
                }
            }
        }
    }

    /**
     * 初始化视频流
     */
    private fun initVideoSource(item: CardUserBean) {
        videoUrl = item.videoUrl
        Logger.info("CardPageView", "initVideoSource videoUrl $videoUrl")

        videoUrl?.let {
            val factory = ProgressiveMediaSource.Factory(dataSourceFactory!!, Mp4Extractor.FACTORY)
            val mediaSource = factory.createMediaSource(Uri.parse(item.videoUrl))
            this.mediaSource = mediaSource

            sharedPlayer?.prepare(mediaSource)
            sharedPlayer?.playWhenReady = true
        }
    }

    /**
     * Public entry that returns early while videoView has no player, i.e. before setupPlayer or
     * after releasePlayer.
     */
    fun playVideo() {
        cardView?.visibility = View.VISIBLE
        if (videoView?.player == null) return
        val anchor = bindData as? CardUserBean
        anchor?.let {
            if (it.isShowCameraPreview) {
                videoView?.visibility = View.VISIBLE
                cardPageViewListener?.getCountHelper()?.onPreviewStart()
                initVideoSource(it)
                sharedPlayer?.playWhenReady = true
                findViewById<TextView>(R.id.tv_connect_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.GONE
            } else {
                // 视频停止
                cardPageViewListener?.getCountHelper()?.onNoPreview()
                videoView?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_connect_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_unlock_hint).visibility = View.VISIBLE
                autoLightCheck()
            }
            Logger.debug("CardPageView", "playVideo => player $sharedPlayer, $position")
        }
    }

    /**
     * Notifies the count helper and hides the card with INVISIBLE so its layout space is kept; the
     * player is not touched here.
     */
    fun stopVideo() {
        cardPageViewListener?.getCountHelper()?.onStop()
        cardView?.visibility = View.INVISIBLE
        Logger.debug("CardPageView", "stopVideo => $position")
    }

    /**
     * drawableId 0 removes any icon and its padding; otherwise the drawable is placed left of the
     * text with iconPadding.
     */
    private fun setTextWithIcon(textView: TextView?, @DrawableRes drawableId: Int, text: String) {
        textView?.text = text
        if (drawableId == 0) {
            textView?.setCompoundDrawablePadding(0)
            textView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val drawable = ContextCompat.getDrawable(context, drawableId)
            textView?.setCompoundDrawablePadding(iconPadding)
            textView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

}
