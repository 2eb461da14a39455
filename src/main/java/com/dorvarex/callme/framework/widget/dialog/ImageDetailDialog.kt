/*
 * Shows one image full screen as a dialog, taking its URL from the fragment arguments. Once the
 * view exists, Glide loads the URL into the plain iv_image view. When the load succeeds, the
 * drawable is also handed to the zoomable pv_image a little later, and iv_image is hidden after
 * that. The destroyed flag, set in onDestroy, is checked by those delayed steps so they stop once
 * the fragment is destroyed. A tap on the root or on either image view closes the dialog through
 * the guarded dismiss.
 */
package com.dorvarex.callme.framework.widget.dialog

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvarex.callme.framework.AppResource
import com.dorvarex.callme.framework.glide.GlideApp
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.framework.util.ViewLayoutUtil
import tv.athena.widget.photoview.PhotoView

class ImageDetailDialog : DialogFragment() {

    companion object {

    }

    /**
     * Read by the posted callbacks in loadImage; it becomes true only in onDestroy and is never
     * reset.
     */
    private var destroyed = false
    private val className = javaClass.name

    private var imageUrl = ""

    fun isDestroyed(): Boolean = destroyed

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, AppResource.style.Dialog_Fullscreen)

        // When arguments are present they must hold a non-null imageUrl string, or the !! throws
        // here; with no arguments at all the URL stays empty.
        arguments?.let {
            imageUrl = it.getString("imageUrl")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Runs only when the dialog already has a window: it sets the fullscreen window flag and
        // replaces the decor view's system UI flags with the stable-layout and sticky-immersive
        // pair.
        dialog?.window?.run {
            this.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            this.decorView.systemUiVisibility = option
        }
        return inflater.inflate(AppResource.layout.dialog_image_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadImage()
    }

    fun loadImage() {
        // Both callbacks return false, so Glide's normal handling stays in place: on success the
        // drawable is still set into iv_image, and on failure nothing more happens here, so
        // pv_image never gets a drawable.
        val listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
            ): Boolean {

                return false
            }

            override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
            ): Boolean {
                // The 50 ms delay and the later 300 ms delay form a hand-off: iv_image keeps
                // showing the picture until pv_image holds it and is visible, and only then is
                // iv_image set to GONE.
                view?.findViewById<PhotoView?>(AppResource.id.pv_image)?.postDelayed({
                    if (!isDestroyed()) {
                        // Below API 21 the photo view is sized from the screen's min and max sizes
                        // and stretched with FIT_XY.
                        if (Build.VERSION.SDK_INT < 21) {
                            ViewLayoutUtil.setViewSize(
                                    requireView().findViewById(AppResource.id.pv_image),
                                    DisplayUtils.minScreenSize.toFloat(),
                                    DisplayUtils.maxScreenSize.toFloat()
                            )
                            requireView().findViewById<PhotoView>(AppResource.id.pv_image).scaleType =
                                    ImageView.ScaleType.FIT_XY
                        }
                        requireView().findViewById<PhotoView>(AppResource.id.pv_image)
                                .setImageDrawable(resource)
                        requireView().findViewById<PhotoView>(AppResource.id.pv_image).visibility =
                                View.VISIBLE
                        requireView().findViewById<ImageView>(AppResource.id.iv_image).postDelayed({
                            if (!isDestroyed()) {
                                requireView().findViewById<ImageView>(AppResource.id.iv_image).visibility =
                                        View.GONE
                            }
                        }, 300)
                    }

                }, 50)
                return false
            }
        }
        // requireView() here depends on loadImage running from onViewCreated, after the view
        // exists; a call before that throws.
        GlideApp.with(this)
                .load(imageUrl)
                .dontAnimate()
                .listener(listener)
                .into(requireView().findViewById<ImageView>(AppResource.id.iv_image))

        requireView().findViewById<PhotoView>(AppResource.id.pv_image).enable()
        requireView().findViewById<RelativeLayout>(AppResource.id.rl_root).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<PhotoView>(AppResource.id.pv_image).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(AppResource.id.iv_image).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dismisses only while resumed and not already being removed, so the second of two quick taps,
     * or a tap after the dialog paused, does nothing.
     */
    override fun dismiss() {
        if (isResumed && !isRemoving) {
            super.dismiss()
        }
    }

}
