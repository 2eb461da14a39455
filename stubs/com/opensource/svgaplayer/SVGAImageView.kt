// Stand-in for SVGAPlayer's SVGAImageView (not served): a renderer of SVGA animations. Here it is
// a plain image view that shows its drawable and keeps whether its animation is running.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    var isAnimating = false
        private set

    private var shownItem: SVGAVideoEntity? = null

    /** How many times an animation plays; told to callback. */
    var loops = 0
    var callback: SVGACallback? = null

    /** The animation set to play, if any. */
    val videoItem: SVGAVideoEntity?
        get() = shownItem

    fun setVideoItem(item: SVGAVideoEntity?) {
        shownItem = item
    }

    fun startAnimation() {
        isAnimating = true
    }

    fun stopAnimation() {
        isAnimating = false
    }

    /** Nothing plays here; clear takes the shown frame away. */
    fun stopAnimation(clear: Boolean) {
        isAnimating = false
        if (clear) setImageDrawable(null)
    }
}
