/*
 * Plays an SVGA entrance animation for one user. loadAnimation parses the animation from the URL
 * in EntranceInfo, and ParseCompletionListener then sizes svgaImageView from the movie's view box,
 * fills in the user's name and avatar through createDrawable, and starts playback. The shared
 * viewModel flag is set through setCanShowNext: it is set to false before parsing and back to true
 * on parse error, on an exception while starting the parse, and in SvgaCallback.onFinished, which
 * also calls popGift.
 */
package com.selnovel.live.gift.svgagift

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.framework.util.RtlUtil
import com.dorvarex.callme.framework.util.ViewLayoutUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import tv.athena.util.AppContext
import tv.athena.util.FP
import java.lang.ref.WeakReference
import java.net.URL
import kotlin.math.ceil

class SvgaGiftView {
    private var svgaImageView: SVGAImageView? = null
    private var viewModel: SVGAGiftViewModel? = null

    private class ParseCompletionListener(svgaGiftView: SvgaGiftView,
                                          private val entranceInfo: EntranceInfo
    ) : SVGAParser.ParseCompletion {
        /**
         * Held weakly so a pending parse does not keep the gift view alive; once it is collected,
         * both callbacks return without doing anything.
         */
        private val viewRef = WeakReference<SvgaGiftView>(svgaGiftView)

        override fun onComplete(videoItem: SVGAVideoEntity) {
            val view = viewRef.get() ?: return
            // A missing movie or params gives 0 here, which skips the resize and keeps the current
            // view size.
            val height = videoItem.movieItem?.params?.viewBoxHeight ?: 0.0f
            if (height > 0) {
                val svgWidth = DisplayUtils.instance.percentToPx(0.7f)
                // Keeps the file's aspect ratio at the computed width, e.g. view box 750 wide and
                // 1000 high with svgWidth 700 gives 1000 / 750 * 700 ≈ 933.3.
                val svgHeight =
                    videoItem.movieItem?.params?.viewBoxHeight!! / videoItem.movieItem?.params?.viewBoxWidth!! * svgWidth
                ViewLayoutUtil.setViewSize(view.svgaImageView, svgWidth.toFloat(), svgHeight)
            }

            val drawable = view.createDrawable(entranceInfo)
            if (drawable != null) {
                val svgaDrawable = SVGADrawable(videoItem, drawable)
                view.svgaImageView?.setImageDrawable(svgaDrawable)
                view.svgaImageView?.startAnimation()
            }
        }

        /**
         * Parsing failed, so no animation will run and no onFinished will arrive; the flag is set
         * back to true here instead.
         */
        override fun onError() {
            val view = viewRef.get() ?: return
            Logger.i("SVGAVipView", "parse svga error")
            view.viewModel?.setCanShowNext(true)
        }
    }

    private fun loadAnimation(context: Context, entranceInfo: EntranceInfo) {

        val svga = entranceInfo.svgaUrl
        Logger.i("SVGAVipView", "showAnimator,svga:$svga")
        try {
            // A null svgaUrl does nothing at all, and the flag is left as it was.
            svga?.let {
                viewModel?.setCanShowNext(false)
                val parser = SVGAParser(context)
                parser.parse(
                        URL(it),
                        ParseCompletionListener(
                                this,
                                entranceInfo))
            }
        } catch(ex: Exception) {
            Logger.e("SVGAVipView", "error", ex)
            viewModel?.setCanShowNext(true)
        }
    }

    /**
     * Builds the dynamic content for the animation: the text under key "username" and the image
     * under key "toux", which must match keys inside the SVGA file.
     */
    private fun createDrawable(entranceInfo: EntranceInfo): SVGADynamicEntity {
        val textDrawable = SVGADynamicEntity()
        val timePaint = TextPaint()
        timePaint.textSize = 18f
        timePaint.textAlign = Paint.Align.LEFT
        timePaint.typeface = Typeface.DEFAULT_BOLD
        timePaint.setColor(Color.parseColor("#FFFFFF")!!)

        val namePaint = TextPaint()
        namePaint.textSize = 16f
        namePaint.textAlign = Paint.Align.LEFT
        namePaint.typeface = Typeface.DEFAULT_BOLD
        // A nameColor that Color.parseColor cannot read falls back to a fixed color.
        try {
            namePaint.setColor(Color.parseColor(entranceInfo.nameColor)!!)
        } catch(ex: Exception) {
            namePaint.setColor(Color.parseColor("#FEC4B2")!!)
        }
        var name = entranceInfo.userName
        // Names longer than 8 characters are cut to their first 8 plus "...", so a 10-character
        // name becomes 11 characters.
        if(name.length > 8) {
            name = entranceInfo.userName.substring(0, 8) + "..."
        }
        // The layout width is the rounded-up width the text needs, so the name stays on a single
        // line.
        val textLayout = StaticLayout(name, 0, name.length, namePaint,
                ceil(StaticLayout.getDesiredWidth(name, namePaint).toDouble()).toInt(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        textDrawable.setDynamicText(textLayout, "username")

        val alignment = if (RtlUtil.isRtlLayout()) Layout.Alignment.ALIGN_OPPOSITE
        else Layout.Alignment.ALIGN_NORMAL

        val defaultBitmap = BitmapFactory.decodeResource(AppContext.get().resources, R.drawable.default_img_avatar_bg)
        // When FP.empty reports no avatar URL, the bundled default bitmap is used instead.
        if (FP.empty(entranceInfo.avatarUrl)) {
            textDrawable.setDynamicImage(defaultBitmap, "toux")
        } else {
            textDrawable.setDynamicImage(entranceInfo.avatarUrl, "toux")
        }
        return textDrawable
    }

    class SvgaCallback(private val svgaGiftView: SvgaGiftView) : SVGACallback {
        override fun onStep(frame: Int, percentage: Double) {}

        override fun onPause() {
            Logger.i("SVGAVipView", "onPause")
        }

        /**
         * Playback ended, so the flag is set back to true and the current gift is popped from the
         * view model.
         */
        override fun onFinished() {
            Logger.i("SVGAVipView", "onFinished")
            svgaGiftView.viewModel?.setCanShowNext(true)
            svgaGiftView.viewModel?.popGift()
        }

        override fun onRepeat() {
            Logger.i("SVGAVipView", "onRepeat")
        }

    }

    companion object Test
}
