package tv.athena.widget.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view, fitted to its bounds, that reports taps on its picture.
 */
open class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    private val attacher = PhotoViewAttacher(this)

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /** Turns zooming on: a double tap then switches the picture between its fitted size and twice that. */
    fun enable() {
        attacher.zoomable = true
    }

    fun setOnPhotoTapListener(listener: PhotoViewAttacher.OnPhotoTapListener?) {
        attacher.onPhotoTapListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent) = attacher.detector.onTouchEvent(event) || super.onTouchEvent(event)
}
