/*
 * Shows a single gift as a row with its static icon and first price, and can switch between a
 * selected and a normal background. The layout is inflated into the view itself at construction.
 * setGiftInfo binds the icon and price and keeps the gift so getGiftInfo can return it later. A
 * gift with an empty pricingList is ignored, and the view keeps its previous content and stored
 * gift.
 */
package com.im.hide.groupsend.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.im.hide.ResourceIds
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

class GroupSendChooseGiftItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    /**
     * Created lazily from the view's context on first use, which happens inside init.
     */
    private val inflater by lazy { getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
    private var giftInfo: GiftInfo? = null

    init {
        inflater.inflate(ResourceIds.layout.group_send_choose_gift_item_view, this)
        initView()

    }

    private fun initView() {

    }

    fun setItemSelected(select: Boolean) {
        if (select) {
            // The root is looked up on every call rather than cached.
            findViewById<ConstraintLayout>(ResourceIds.id.gift_item_root).setBackgroundResource(
                ResourceIds.DrawableRes2.group_send_choose_gift_item_selected_bg
            )
        } else {
            findViewById<ConstraintLayout>(ResourceIds.id.gift_item_root).setBackgroundResource(
                ResourceIds.DrawableRes2.group_send_choose_gift_item_normal_bg
            )
        }
    }

    fun setGiftInfo(info: GiftInfo) {
        // This guard keeps pricingList[0] below from going out of range.
        if (info.pricingList.isEmpty()) return

        this.giftInfo = info
        val giftIcon = findViewById<ImageView>(ResourceIds.id.gift_iv)

        ImageLoader2.load(
            giftIcon,
            info.staticIcon
        )
        val priceTv = findViewById<TextView>(ResourceIds.id.coin_price)
        // Only the first pricing entry is shown; for example, an amount of 50 displays as "50".
        priceTv.text = "${info.pricingList[0].currencyAmount}"
        // Visibility is set to VISIBLE only here, after the data is bound.
        this.visibility = View.VISIBLE

    }

    fun getGiftInfo(): GiftInfo? {
        return giftInfo
    }
}
