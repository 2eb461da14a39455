/*
 * Shows one media item inside a fragment: a photo is loaded straight from its URL, while a video
 * gets a placeholder, a frame image fetched for it and a play button. newInstance stores the URL
 * and the video flag in the arguments, onCreate copies them into fields, and onViewCreated picks
 * the branch. A click on the play button adds a PlayVideoFragment into a container of this
 * fragment's own view.
 */
package com.dorvarex.callme.personal.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.fragment.PlayVideoFragment
import com.dorvarex.callme.personal.utils.PersonalUtils

class PageBrowserView : Fragment() {

    companion object {
        /**
         * The values travel in the arguments Bundle under the keys "url" and "isVideo", which
         * onCreate reads back, so they are restored when the system recreates the fragment.
         */
        fun newInstance(isVideo: Boolean, url: String): Fragment {
            return PageBrowserView().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                    putBoolean("isVideo", isVideo)
                }
            }
        }
    }

    private var url: String = ""

    private var isVideo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, url becomes "" and isVideo false, so onViewCreated takes the photo
        // branch.
        url = arguments?.getString("url").orEmpty()
        isVideo = arguments?.getBoolean("isVideo") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.Layout2.view_page_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The play overlay is GONE for photos, so only video items can start playback.
        requireView().findViewById<FrameLayout>(ResourceIds.Id2.page_paly_video_iv)?.visibility = if (isVideo) View.VISIBLE else View.GONE
        if (isVideo) {
            setupPlayClick(url)

            // The placeholder stays up until the frame callback delivers a URL that differs from
            // the video URL.
            showDefaultBg(true)
            PersonalUtils.fetchVideoFrame(requireContext(), url, object : GetUrlCallback {
                override fun getUrl(videoUrl: String) {
                    Logger2.d("BrowserPhotoFragment", "frameUrl:$videoUrl")
                    // If the callback returns the video URL itself, the placeholder stays visible
                    // and no image is loaded.
                    if (videoUrl != url) {
                        showDefaultBg(false)
                        loadPhoto(videoUrl)
                    }
                }
            })
        } else {
            loadPhoto(url)
        }
    }

    /**
     * Looks views up through `view`, which is null before onCreateView and after onDestroyView, so
     * a late callback then changes nothing.
     */
    private fun loadPhoto(photoUrl: String) {
        view?.findViewById<ImageView>(ResourceIds.Id2.page_photo_iv)?.apply {
            ImageLoader2.loadWithProgress(this, photoUrl)
        }
    }

    private fun showDefaultBg(show: Boolean) {
        view?.findViewById<ImageView>(ResourceIds.Id2.defaultPhotoBg)?.apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * The player goes into videoLayout through childFragmentManager, so its lifecycle follows this
     * fragment. videoUrl is captured when the listener is set up.
     */
    private fun setupPlayClick(videoUrl: String) {
        view?.findViewById<FrameLayout>(ResourceIds.Id2.page_paly_video_iv)?.apply {
            setOnClickListener {
                childFragmentManager.beginTransaction()
                        .add(ResourceIds.Id2.videoLayout, PlayVideoFragment.newInstance(videoUrl), "PlayVideoFragment2")
                        .commit()

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
