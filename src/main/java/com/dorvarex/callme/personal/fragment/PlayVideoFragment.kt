/*
 * Plays one video in a VideoPlayerView with auto-play on, showing a cover image and a loading
 * dialog until the player reports progress. The URL and loop flag travel in the arguments bundle
 * from newInstance to onViewCreated, which reads them before initView wires up the player, so the
 * keys must match on both sides. Player callbacks drive the dialog: buffering shows it, while
 * ready, idle, ended or finished loading hide it, and the end of playback finishes the host
 * activity. When the player signals release, the fragment removes itself, and onDestroyView then
 * runs any destroy listener the host registered.
 */
package com.dorvarex.callme.personal.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.framework.widget.dialog.OnKeyDownListener
import com.dorvarex.callme.framework.widget.video.VideoPlayerView
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import java.io.File

class PlayVideoFragment : BaseFragment() {
    companion object Factory {
        /**
         * The keys written here are the ones onViewCreated reads back; a null url is stored as
         * given, but initView asserts it is non-null, so callers must pass a URL.
         */
        fun newInstance(url: String?, isLooper: Boolean = false): PlayVideoFragment {
            return PlayVideoFragment().apply {
                arguments = Bundle().apply {
                    putString("url_arg", url)
                    putBoolean("isLooper_ARG", isLooper)
                }
            }
        }
    }

    private var url: String? = null
    private var isLooper = false
    private var loadingDialog: LoadingDialog? = null
    private var destroyListener: (() -> Unit)? = null
    /**
     * A single listener instance, handed to the player in initView, turns player events into
     * changes to this fragment's cover image, loading dialog and host activity.
     */
    private val playerEventListener = object : Player.EventListener {
        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
            Logger2.log("PlayVideoFragment2", "onTracksChanged")
            // Once the player reports at least one track group, the cover image is hidden so the
            // video shows; with zero groups the cover stays.
            if (trackGroups.length > 0) {
                view?.findViewById<ImageView>(ResourceIds.Id2.defaultVideoBg)?.visibility =
                    View.GONE
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            Logger2.log("PlayVideoFragment2", "onLoadingChanged  isLoading -> $isLoading")
            // Only the end of loading acts here; showing the dialog is left to the buffering
            // state.
            if (!isLoading) {
                hideLoading()
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Logger2.log(
                "PlayVideoFragment2",
                "onPlayerStateChanged: playWhenReady = $playWhenReady playbackState = $playbackState"
            )
            when (playbackState) {
                Player.STATE_ENDED -> {
                    Logger2.log("PlayVideoFragment2", "Playback ended!")
                    hideLoading()
                    // Reaching the end closes the whole host activity, not just this fragment.
                    activity?.finish()
                }
                Player.STATE_BUFFERING -> {
                    Logger2.log("PlayVideoFragment2", "Playback buffering!")
                    showLoading()
                }
                Player.STATE_READY -> {
                    Logger2.log("PlayVideoFragment2", "STATE_READY")
                    hideLoading()
                }
                Player.STATE_IDLE -> {
                    Logger2.log("PlayVideoFragment2", "ExoPlayer idle!")
                    hideLoading()
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            Logger2.log("PlayVideoFragment2", "onPlaybackError: ${error.message}")
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            Logger2.log(
                "PlayVideoFragment2",
                "MainActivity.onPlaybackParametersChanged.$playbackParameters"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ResourceIds.Layout2.fragment_play_video, container, false)
    }

    /**
     * Arguments are read here, before initView, because initView needs url and isLooper already
     * set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        url = arguments?.getString("url_arg")
        // getBoolean already yields false for a missing key, and the elvis covers a null arguments
        // bundle.
        isLooper = arguments?.getBoolean("isLooper_ARG") ?: false
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener runs after the base teardown, including when the view is destroyed by the
        // release listener's removal.
        destroyListener?.invoke()
    }

    fun setDestroyListener(listener: () -> Unit) {
        this.destroyListener = listener
    }

    /**
     * The player view is looked up by id for each step, and every call is null-safe, so a missing
     * view skips that step; url!! is only evaluated, and only throws, when the view is found and
     * no URL was passed.
     */
    private fun initView() {
        Logger2.log("PlayVideoFragment2", "initView")
        view?.findViewById<VideoPlayerView>(ResourceIds.Id2.video_play_view)
            ?.setAutoPlay(true)
        view?.findViewById<VideoPlayerView>(ResourceIds.Id2.video_play_view)
            ?.setIsLooper(isLooper)
        view?.findViewById<VideoPlayerView>(ResourceIds.Id2.video_play_view)
            ?.setVideoUrl(url!!)
        view?.findViewById<VideoPlayerView>(ResourceIds.Id2.video_play_view)
            ?.setVideoEventListener(playerEventListener)
        // The cover and the dialog appear before any player event, so a later ready, idle or
        // loading-finished callback is what hides the dialog.
        loadCoverImage()
        showLoading()
        view?.findViewById<VideoPlayerView>(ResourceIds.Id2.video_play_view)
            ?.setReleaseListener {
                // commitAllowingStateLoss lets the removal go through even after the fragment's
                // state was saved, accepting that the change may be lost on restore.
                fragmentManager?.beginTransaction()
                    ?.remove(this@PlayVideoFragment)
                    ?.commitAllowingStateLoss()
            }
    }

    // Shows the stored video frame as cover when present, otherwise the default banner
    private fun loadCoverImage() {
        val frameImgPath = PersonalUtils.getVideoFramePath(requireContext(), url ?:"")
        val frameFile = File(frameImgPath)
        // A zero-length file counts as missing, so an empty stored frame falls back to the default
        // banner.
        if (frameFile.exists() && frameFile.length() > 0) {
            ImageLoader2.loadWithPlaceholder(
                view?.findViewById<ImageView>(ResourceIds.Id2.defaultVideoBg),
                frameImgPath,
                ResourceIds.drawable.personal_banner_photo_default
            )
        } else {
            view?.findViewById<ImageView>(ResourceIds.Id2.defaultVideoBg)
                ?.setImageResource(ResourceIds.drawable.personal_banner_photo_default)
        }
    }

    override fun showLoading() {
        // The dialog is built once and reused across every buffering event.
        if (loadingDialog == null) {
            loadingDialog =
                LoadingDialog.Builder().canceledOnTouchOutside(false).setDimAmount(0f).build()
            // The handler ignores keyCode, so any key press reaching the dialog calls goBack.
            loadingDialog?.setOnKeyDownListener(object : OnKeyDownListener {
                override fun onKeyDown(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?) {
                    goBack()
                }
            })
        }
        // The isShowing check keeps repeated buffering events from showing the same dialog twice.
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show(this)
        }
    }

    override fun dismissLoading() {
        // Does nothing when the dialog was never built.
        loadingDialog?.dismiss()
    }
}
