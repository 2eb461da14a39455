/*
 * Plays one video URL inside a FrameLayout, using an ExoPlayer bound to the inflated player_view
 * and a data source that reads and writes a shared video cache. Construction builds the player and
 * the cache-backed factory; setVideoUrl then marks the player to play and prepares a progressive
 * source. Detaching from the window releases the player once. Reattaching after that builds a new
 * player, re-adds every stored event listener and prepares the same URL again. When autoPlay is
 * on, visibility changes start or pause playback.
 */
package com.dorvarex.callme.framework.widget.video

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.dorvarex.callme.framework.AppResource
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.http.HttpClientProvider
import com.dorvarex.callme.framework.log.Logger2
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.SimpleCache

import kotlinx.android.synthetic.main.framework_video_play_view.view.*

class VideoPlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {

    }

    private var player: SimpleExoPlayer? = null
    private var isLooper = false
    private var mediaSource: ProgressiveMediaSource? = null
    private var cache: SimpleCache? = null

    private var videoUrl: String? = null
    private var dataSourceFactory: CacheDataSourceFactory? = null
    private var released = false
    private var releaseListener: (() -> Unit)? = null
    // Kept so listeners can be added again to the new player made on reattach; the same listener
    // added twice is registered twice.
    private val eventListeners = ArrayList<Player.EventListener>()

    private var autoPlay = true

    init {
        LayoutInflater.from(context).inflate(AppResource.layout.framework_video_play_view, this)
        initView()
    }

    private fun initPlayer() {
        player = SimpleExoPlayer.Builder(context).build()
        // Applies the stored looping choice, so a player rebuilt on reattach keeps the repeat mode
        // set earlier.
        setLooperMode(isLooper)
        player_view?.player = player
    }

    private fun setLooperMode(looper: Boolean) {
        player?.repeatMode = if (looper) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    fun setResizeMode(resizeMode: Int) {
        player_view?.resizeMode = resizeMode
    }

    fun setReleaseListener(listener: (() -> Unit)) {
        this.releaseListener = listener
    }

    private fun initCache() {
        val videoCache = VideoCache.getCache(context)
        // Long.MAX_VALUE as the maximum file size keeps each cached stream in one file instead of
        // splitting it.
        val cacheWriteFactory = CacheDataSinkFactory(videoCache, Long.MAX_VALUE)
        // Network reads use the HTTP factory and cached data is read through FileDataSource. The
        // flags make a read wait for a cache lock held elsewhere, and bypass the cache after a
        // cache error.
        dataSourceFactory =
                CacheDataSourceFactory(
                        videoCache, HttpClientProvider.createDataSourceFactory(context), FileDataSource.Factory(),
                        cacheWriteFactory,
                        CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
        Logger2.debug("VideoPlayerView", "anchor smallVideoUrl $videoUrl")
        prepareSource()
    }

    private fun prepareSource() {
        // Skipped while the URL is null or empty, which is the case during construction; initCache
        // sets dataSourceFactory before any call here.
        if (!TextUtils.isEmpty(videoUrl)) {
            mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory!!).createMediaSource(Uri.parse(videoUrl))
            player?.prepare(mediaSource!!)
        }
    }

    private fun initView() {
        Logger2.info("VideoPlayerView", "initView")
        initPlayer()
        initCache()
    }

    fun setIsLooper(isLooper: Boolean) {
        this.isLooper = isLooper
        setLooperMode(isLooper)
    }

    fun setVideoEventListener(eventListener: Player.EventListener) {
        eventListeners.add(eventListener)
        this.player?.let {
            it.addListener(eventListener)
        }
    }

    fun setVideoUrl(url: String) {
        videoUrl = url
        Logger2.debug("VideoPlayerView", "duration:" + player?.duration)
        // playWhenReady is set before preparing, so playback begins as soon as the new source is
        // ready; each call replaces the previous source.
        startPlayer()
        prepareSource()
    }

    fun setAutoPlay(isAutoPlay: Boolean) {
        autoPlay = isAutoPlay
    }

    private fun release() {
        // The flag makes detach and releasePlayer together release only once and call the release
        // listener once.
        if (released) return

        released = true
        player?.stop()
        player?.release()
        cache?.release()
        cache = null
        releaseListener?.invoke()
    }

    fun releasePlayer() {
        release()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a view released earlier is rebuilt; a first attach uses the player made during
        // construction.
        if (released) {
            released = false
            initPlayer()
            eventListeners.forEach { player?.addListener(it) }
            startPlayer()
            prepareSource()
        }
    }

    private fun pausePlayer() {
        if (isPlaying()) {
            player?.playWhenReady = false
        }
    }

    private fun startPlayer() {
        if (!isPlaying()) {
            player?.playWhenReady = true
        }
    }

    private fun isPlaying(): Boolean {
        // Counts as playing when playWhenReady is true and the state is neither ENDED nor IDLE, so
        // a buffering player counts and an unprepared one does not.
        return (player != null && player?.playbackState != Player.STATE_ENDED && player?.playbackState != Player.STATE_IDLE
                && player?.playWhenReady ?: false)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // With autoPlay off, visibility changes neither start nor pause playback.
        if (autoPlay) {
            if (visibility == View.VISIBLE) {
                startPlayer()
            } else {
                pausePlayer()
            }
        }
    }
}
