package tv.athena.widget.photoview

import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView

/**
 * Turns single taps on a PhotoView into photo taps, at the tap's position relative to the shown
 * picture (0..1 on each axis), or into clicks when no photo tap is listened to.
 */
class PhotoViewAttacher(private val imageView: ImageView) : GestureDetector.SimpleOnGestureListener() {

    interface OnPhotoTapListener {
        fun onPhotoTap(view: android.view.View, x: Float, y: Float)
    }

    var onPhotoTapListener: OnPhotoTapListener? = null

    val detector = GestureDetector(imageView.context, this)

    var zoomable = false

    override fun onDown(e: MotionEvent) = true

    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (!zoomable) return false
        val scale = if (imageView.scaleX > 1f) 1f else 2f
        imageView.scaleX = scale
        imageView.scaleY = scale
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val listener = onPhotoTapListener ?: return imageView.performClick()
        val drawable = imageView.drawable ?: return false
        val bounds = android.graphics.RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        imageView.imageMatrix.mapRect(bounds)
        bounds.offset(imageView.paddingLeft.toFloat(), imageView.paddingTop.toFloat())
        if (!bounds.contains(e.x, e.y)) return false
        listener.onPhotoTap(imageView, (e.x - bounds.left) / bounds.width(), (e.y - bounds.top) / bounds.height())
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        imageView.performLongClick()
    }
}
