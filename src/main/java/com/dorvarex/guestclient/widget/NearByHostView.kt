/*
 * A ConstraintLayout tile that shows one AnchorInfoVo as an avatar image plus a distance label.
 * bind stores the info, then shows the region when isVip is true and a random distance otherwise;
 * setVip only rebinds the stored info, so it does nothing before the first bind. position must be
 * set before bind, because the random distance range depends on it. setWidthSize derives the tile,
 * background and avatar sizes from one width.
 */
package com.dorvarex.guestclient.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorInfoVo
import com.dorvarex.guestclient.utils.DisplayUtils

import kotlinx.android.synthetic.main.near_by_host_view.view.*

import java.io.IOException

class NearByHostView : ConstraintLayout {

    var anchorInfo: AnchorInfoVo? = null
        private set
    /**
     * Height-to-width ratio of the background, about 1.115 (58dp tall for 52dp wide), used to
     * scale heights in setWidthSize.
     */
    private val bgAspectRatio = DisplayUtils.dp2px(58f).toFloat() / DisplayUtils.dp2px(52f)
    private val heightPadding = DisplayUtils.dp2px(16f)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.near_by_host_view, this)
    }

    fun setVip(isVip: Boolean) {
        anchorInfo?.let {
            bind(it, isVip)
        }
    }

    /**
     * Returns this so calls can be chained. A new random placeholder is chosen on every call, so
     * rebinding through setVip can show a different placeholder while the avatar loads.
     */
    fun bind(anchorInfo: AnchorInfoVo, isVip: Boolean): NearByHostView {
        this.anchorInfo = anchorInfo
        distanceTv.text = if (isVip) anchorInfo.region else getRandomDistance()
        ImageLoader2.loadWithDrawable(iconIv, anchorInfo.avatar, getRandomDefaultDrawable())
        return this
    }

    // The shown distance is made up: the first six positions get 1..5, the rest 5..10.
    private fun getRandomDistance(): String {
        val dis = if (position < 6) {
            1 + 4 * Math.random()
        } else 5 + 5 * Math.random()
        return context.getString(R.string.distance, dis)
    }

    /**
     * Read by getRandomDistance, so set it before bind or setVip to get the range for this slot.
     */
    var position = 0

    // Picks one of the bundled placeholder images at random.
    private fun getRandomDefaultDrawable(): Drawable? {
        val am = resources.assets
        try {
            // Math.random() is below 1, so the truncated index is 0..19. Any IOException falls
            // through to return null, and the avatar then loads with no placeholder.
            val input = am.open("images/img_${(Math.random() * 20).toInt()}.webp")
            val d = Drawable.createFromStream(input, null)
            input.close()
            return d
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Reads layoutParams directly, so the view needs params first, for example from being added to
     * a parent. With width 200px the background height is about 223px, the tile height is 223px
     * plus 16dp, and the avatar is a square 8dp narrower than the width.
     */
    fun setWidthSize(width: Int) {
        val tileParams = layoutParams
        tileParams.width = width
        tileParams.height = (tileParams.width * bgAspectRatio).toInt() + heightPadding
        layoutParams = tileParams

        val backgroundParams = iconBg.layoutParams
        backgroundParams.width = width
        backgroundParams.height = (backgroundParams.width * bgAspectRatio).toInt()
        iconBg.layoutParams = backgroundParams

        val iconParams = iconIv.layoutParams
        iconParams.width = width - DisplayUtils.dp2px(8f)
        iconParams.height = iconParams.width
        iconIv.layoutParams = iconParams
    }

}
