/*
 * Renders an avatar with an optional animated SVGA frame and a medal badge, sized and bordered
 * from XML attributes at construction. The frame's animation follows the window: it starts on
 * attach and stops on detach, and SvgaLoadCallback starts it when a parsed SVGA arrives. The
 * callback holds the view weakly, so a slow parse does not keep a discarded view alive, and it
 * drops results for a view that is no longer attached.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.view.isGone

import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.util.RtlUtil
import com.dorvarex.callme.framework.util.ViewLayoutUtil
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.layout_avatar.view.*

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val logTag = "AvatarView"
    var mAvatarUrl: String? = ""
    var mAvatarFrame: String? = ""
    var mAvatarMedal: String? = ""

    var borderWidth: Int = 0

    var showFrame: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_avatar, this)
        context.obtainStyledAttributes(
            attrs,
            R.styleable.AvatarView,
            defStyleAttr,
            0
        ).apply {
            // The defaults 32 and 12 are raw pixels, not dp, because getDimensionPixelSize returns
            // a default value unconverted.
            val avatarSize = getDimensionPixelSize(R.styleable.AvatarView_avatarSize, 32).toFloat()
            val medalSize = getDimensionPixelSize(R.styleable.AvatarView_medalSize, 12).toFloat()
            borderWidth = getDimensionPixelSize(R.styleable.AvatarView_borderWidth, 0)
            // The frame is shown unless isShowFrame is set to false.
            showFrame = getBoolean(R.styleable.AvatarView_isShowFrame, true)

            civ_avatar.setBorderColor(getColor(R.styleable.AvatarView_borderColor, Color.TRANSPARENT))
            civ_avatar.invalidate()
            civ_avatar.borderWidth = borderWidth

            // Recycled after the last attribute read; the lines below use only the locals read
            // above.
            recycle()


            svga_frame.isGone = !showFrame


            ViewLayoutUtil.setViewSize(civ_avatar, avatarSize, avatarSize)
            ViewLayoutUtil.setViewSize(svga_medal, medalSize, medalSize)

            // mirror the frame animation for right-to-left layouts
            if (RtlUtil.isRtlLayout()) {
                svga_frame.scaleX = -1f
            }
        }
    }


    companion object {


        private class SvgaLoadCallback(private val viewRef: WeakReference<AvatarView>) :
            SVGAParser.ParseCompletion {
            override fun onError() {
                tv.athena.klog.api.KLog.i("SVGAParser.ParseCompletion", "parse svga error")
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                viewRef.get()?.let {
                    // Skips a view that has been collected or detached. Without this check, a
                    // detached view would start an animation that onDetachedFromWindow is no
                    // longer there to stop.
                    if (!it.isAttachedToWindow) {
                        tv.athena.klog.api.KLog.i(it.logTag, "notWell")
                        return
                    }
                    it.svga_frame?.setVideoItem(videoItem)
                    it.svga_frame?.startAnimation()
                }
            }

        }


    }


    // svga_frame starts on attach and stops on detach; keep the two overrides paired.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        svga_frame?.startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        svga_frame?.stopAnimation()
    }
}
