package com.dorvarex.guestclient.live

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.http.HttpClientProvider
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.isActivityExist
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.dorvarex.live.R
import com.dorvarex.live.dialog.ILiveEndListener
import com.dorvarex.live.dialog.LiveEndDialog
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.opensource.svgaplayer.SVGAImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import tv.athena.core.axis.AxisHub
import tv.athena.util.toast.ToastUtil

/**
 * Plays one video passed in through the intent with ExoPlayer and shows a connecting overlay for
 * two seconds. When the clip ends, it either opens the recharge dialog or finishes with a busy
 * toast, depending on the cached coin balance. The activity also listens to the wallet for balance
 * updates and to the recharge dialog for its outcome.
 */
class LiveRoomVideoActivity : BaseActivity(), CoinsChargeListener, CoinsChangedListener {
    /**
     * Closing the recharge dialog ends the activity, so the user is not left on a finished video.
     */
    override fun onDisMiss() {
        finish()
    }

    /**
     * The toast goes through runOnUiThread so it shows on the main thread whichever thread reports
     * the failure. Unlike the dismiss and success callbacks, a failed payment leaves the activity
     * open.
     */
    override fun onPayFail(code: Int, failReason: String?) {
        runOnUiThread { ToastUtil.showToast(failReason) }
    }

    override fun onPaySuccess() {
        finish()
    }

    /**
     * Updates that arrive while the activity is finishing are dropped. The stored value is what
     * checkCoinsBalance compares against the price.
     */
    override fun onChanged(coinsBalance: Long) {
        if (isFinishing) {
            return
        }
        this.coinsBalance = coinsBalance
    }

    /**
     * Set in initData before initPlayer, because prepareMediaSource parses it into the media URI.
     */
    private var videoUrl: String? = null
    private var player: SimpleExoPlayer? = null
    private var mediaSource: ProgressiveMediaSource? = null
    /**
     * Stays null until anchorEvent delivers a non-null bean. Until then, both price lookups fall
     * back to 30.
     */
    private var anchor: ParcelableAnchor? = null
    private var viewModel: LiveCardViewModel? = null
    /**
     * Starts at 0, so if no wallet update arrives before the clip ends, any positive price leads
     * to the recharge dialog. For example, price 30 against balance 0 opens recharge.
     */
    private var coinsBalance: Long = 0L
    /**
     * Holds the switch-timer subscription so onDestroy can cancel it before it touches the views
     * of a destroyed activity.
     */
    private val disposables2 = CompositeDisposable()
    companion object {
        const val TAG = "LiveRoomVideoActivity"
    }

    // When the video ends, offer a recharge if the balance is below the call price, otherwise report the anchor as busy.
    private fun checkCoinsBalance() {
        // Worked example: with an anchor price of 50, a balance of 40 opens recharge, while a
        // balance of 50 is not less, so the busy toast shows and the activity finishes.
        val price = anchor?.price ?: 30L
        if (coinsBalance < price) {
            openCoinsCharge()
        } else {
            ToastUtil.showToast(AppResources.String.anchor_busy_tip)
            finish()
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(LiveCardViewModel::class.java)
    }

    /**
     * Order matters here. The view model must exist before observeAnchor and initData use it, and
     * initData must set videoUrl before initPlayer builds the media source.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.Layout.activity_anchor_connect)
        initViewModel()
        observeAnchor()
        initData()
        initPlayer()
    }

    /**
     * Disposing stops a pending timer from calling showConnectedState after destruction.
     * Unregistering stops balance updates from reaching this instance. releasePlayer may already
     * have run from the end dialog; the null player then makes this call do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(!disposables2.isDisposed) disposables2.dispose()
        releasePlayer()
        AxisHub.serviceHolder.get(WalletApi::class.java)?.unRegisterCoinsChangedListener(this)
    }

    private fun initData() {
        videoUrl = intent.getStringExtra("video_smallvideo_key")
        // The assigned anchor comes back through anchorEvent, which observeAnchor watches.
        viewModel?.requestAssignAnchor()
        AxisHub.serviceHolder.get(WalletApi::class.java)?.apply {
            registerCoinsChangedListener(this@LiveRoomVideoActivity)
        }
        // The listener is registered just above, so the refreshed balance reaches onChanged.
        AxisHub.serviceHolder.get(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    private fun observeAnchor(){
        // Bound to this activity's lifecycle. Null events keep the previously stored anchor.
        viewModel?.anchorEvent?.observe(this, Observer<AnchorBean?> {
            if(it!=null) anchor = ParcelableAnchor(it)
        })
    }

    private fun initPlayer() {
        // The player is prepared here but not started; playWhenReady keeps its default false until
        // showConnectedState sets it. With repeat off, finishing the clip reaches STATE_ENDED,
        // which triggers the balance check.
        player = SimpleExoPlayer.Builder(this).build()
        player?.repeatMode = Player.REPEAT_MODE_OFF
        player?.addListener(playerListener)
        findViewById<PlayerView>(AppResources.IdRes2.player_view)?.player = player
        prepareMediaSource()
        mediaSource?.let{
            player?.prepare(it)
        }

        val resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        findViewById<PlayerView>(AppResources.IdRes2.player_view).resizeMode = resizeMode

        findViewById<ImageView>(AppResources.IdRes2.video_close).setOnClickListener { showLiveEndDialog() }
        startSwitchTimer()
        // API 19 and below show a plain ProgressBar. Newer versions show the SVGA animation on a
        // hardware layer instead.
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById<SVGAImageView>(AppResources.IdRes2.loading_progress).visibility = View.GONE
            findViewById<ProgressBar>(AppResources.IdRes2.loading_progress_bar).visibility = View.VISIBLE

        } else {
            findViewById<SVGAImageView>(AppResources.IdRes2.loading_progress).visibility = View.VISIBLE
            findViewById<ProgressBar>(AppResources.IdRes2.loading_progress_bar).visibility = View.GONE
            findViewById<SVGAImageView>(AppResources.IdRes2.loading_progress).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    // After two seconds the connecting overlay is hidden and playback starts.
    private fun startSwitchTimer() {
        // The error branch also calls showConnectedState, so the overlay hides and playback starts
        // in either case.
        val disposable = Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    Logger2.i(TAG, "start switch")
                    showConnectedState()
                }, Consumer<Throwable> {
                    Logger2.i(TAG, "start switch throwable:${it.message}")
                    showConnectedState()
                })
        disposables2?.add(disposable)
    }

    private fun showConnectedState() {
        // One 600 ms fade from opaque to transparent is shared by the overlay view and the
        // connected image.
        val alphaAnim = AlphaAnimation(1f, 0f)
        alphaAnim.duration = 600L
        findViewById<View>(AppResources.IdRes2.mongolia_view).startAnimation(alphaAnim)
        findViewById<ImageView>(AppResources.IdRes2.video_connicted_iv).startAnimation(alphaAnim)
        findViewById<View>(AppResources.IdRes2.mongolia_view).visibility = View.GONE
        findViewById<ImageView>(AppResources.IdRes2.video_connicted_iv).visibility = View.GONE

        findViewById<SVGAImageView>(AppResources.IdRes2.loading_progress).visibility = View.GONE
        findViewById<ProgressBar>(AppResources.IdRes2.loading_progress_bar).visibility = View.GONE
        // Playback begins only here, so the video waits behind the overlay, buffering, for the
        // first two seconds.
        player?.apply {
            playWhenReady = true
        }
    }

    private fun prepareMediaSource() {
        // Network reads use HttpClientProvider's factory wrapped by DefaultDataSourceFactory. The
        // cache factory sits in front so data for a repeated URL can come from VideoCache.
        val dataSourceFactory = DefaultDataSourceFactory(
                this, HttpClientProvider.createDataSourceFactory(this))
        val cacheDataSourceFactory = CacheDataSourceFactory(VideoCache.getCache(this), dataSourceFactory)
        Logger2.i(TAG, "play url:$videoUrl")
        mediaSource = ProgressiveMediaSource.Factory(
                cacheDataSourceFactory).createMediaSource(Uri.parse(videoUrl))
    }

    /**
     * Nulling the player turns every later player?. call into a no-op, so releasing twice is
     * harmless.
     */
    private fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
    }

    private fun showLiveEndDialog() {
        // ok releases the player before finishing so playback stops immediately. cancel leaves the
        // video running.
        val liveEndDialog = LiveEndDialog(this, object : ILiveEndListener {
            override fun ok() {
                releasePlayer()
                finish()
            }

            override fun cancel() {
            }
        })
        liveEndDialog.setMessage(R.string.live_abort_live_beauty_msg)
                .setCancelText(R.string.live_cancel)
                .setGoAwayText(R.string.live_go_away).show()
    }

    /**
     * Only STATE_ENDED drives behaviour; the other states and all errors are just logged, and an
     * error does not call checkCoinsBalance.
     */
    private val playerListener = object : Player.EventListener {
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            Logger2.i(TAG, "onTracksChanged")
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            Logger2.i(TAG, "onLoadingChanged")
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Logger2.i(TAG, "onPlayerStateChanged: playWhenReady = $playWhenReady"
                    + " playbackState = " + playbackState)
            when (playbackState) {
                Player.STATE_IDLE -> {
                    Logger2.i(TAG, "ExoPlayer idle!")
                }
                Player.STATE_BUFFERING -> {
                    Logger2.i(TAG, "Playback buffering!")
                }
                Player.STATE_READY -> {
                    Logger2.i(TAG, "STATE_READY")
                }
                Player.STATE_ENDED -> {
                    Logger2.i(TAG, "Playback ended!")
                    // The balance compared here is whatever onChanged last stored, or 0 if the
                    // wallet never reported.
                    checkCoinsBalance()
                }
            }

        }

        override fun onPlayerError(error: ExoPlaybackException) {
            Logger2.i(TAG, "onPlaybackError: " + error.message)
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            Logger2.i(TAG, "MainActivity.onPlaybackParametersChanged." + playbackParameters)

        }
    }

    private fun openCoinsCharge() {
        // The recharge dialog is only shown while the activity still exists. If the wallet service
        // is missing, nothing is shown and the activity stays open.
        if (isActivityExist()) {
            val wallet = AxisHub.serviceHolder.get(WalletApi::class.java)
            wallet?.apply {
                // The fallback price of 30 matches checkCoinsBalance. This activity is passed as
                // the CoinsChargeListener, so onDisMiss, onPaySuccess and onPayFail report back
                // here.
                showRechargeCoinsDialog(supportFragmentManager, 4,
                        anchor?.price?: (30f).toLong(), this@LiveRoomVideoActivity)
            }
        }
    }
}
