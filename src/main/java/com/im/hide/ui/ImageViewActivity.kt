/*
 * Shows one picture full screen: it reads an image URL from the launching intent, loads it with
 * Glide into a pinch-zoom view, and hides a progress spinner once the picture is ready. URLs
 * ending in ".gif" load as drawables, and all other URLs load as bitmaps with ImageTransformation
 * applied. A tap on the picture resets the view and then finishes through the exit transition.
 */
package com.im.hide.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dorvarex.callme.framework.glide.GlideApp
import com.dorvarex.callme.framework.log.Logger2
import com.im.hide.R
import com.im.hide.helper.ImageTransformation
import com.im.hide.ui.view.PinchImageView
import kotlinx.android.synthetic.main.activity_image_view.*

class ImageViewActivity : AppCompatActivity() {
    companion object {
        const val TAG = "ImageViewActivity"
        /**
         * Intent extra key for the picture URL; without this extra nothing is loaded, and the
         * spinner stays visible.
         */
        const val CONTENT_IMAGE_URL = "imageUrl"
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        // Bar colors are set only on API 21 and later, the first level that has these window
        // properties.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)

        // Loading runs after setContentView, because it needs display_image from the inflated
        // layout.
        loadImageFromIntent()

        // A tap goes through the overridden finishAfterTransition below, so the view is reset
        // first.
        findViewById<PinchImageView>(R.id.display_image).setOnClickListener {
            finishAfterTransition()
        }
    }

    override fun finishAfterTransition() {
        // Resets the pinch view before the exit transition runs.
        this.display_image.reset()
        super.finishAfterTransition()
    }

    private fun loadImageFromIntent() {
        val imageUrl = intent?.getStringExtra(CONTENT_IMAGE_URL)
        imageUrl?.let {
            // Gives the view a transition name that a shared-element transition can match.
            ViewCompat.setTransitionName(display_image, "displayImage")
            // The check is case-sensitive, so a URL ending in ".GIF" takes the bitmap path.
            if (!it.endsWith(".gif")) {
                GlideApp.with(display_image).asBitmap().load(it)
                        .apply(RequestOptions.bitmapTransform(ImageTransformation())).listener(loadListener<Bitmap>()).into(display_image)
            } else {
                GlideApp.with(display_image).load(it).listener(loadListener<Drawable>()).into(display_image)
            }
        }
    }

    /** Logs the load of the picture, a bitmap or a GIF, and hides the spinner once it is ready. */
    private fun <T> loadListener() = object : RequestListener<T> {
        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean
        ): Boolean {
            Logger2.info(TAG, "onLoadFailed: $e")
            // Returning false leaves failure handling to Glide; the spinner is not hidden on this
            // path.
            return false
        }

        override fun onResourceReady(
            resource: T?, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean
        ): Boolean {
            Logger2.info(TAG, "onResourceReady: resource = $resource")
            display_iv_progress_bar.visibility = View.GONE
            // Returning false lets Glide still set the picture on the target.
            return false
        }
    }
}
