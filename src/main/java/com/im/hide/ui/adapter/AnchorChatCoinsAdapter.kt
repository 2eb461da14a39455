package com.im.hide.ui.adapter

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.commonresource.entity.AnchorChatListBean
import com.dorvarex.guestclient.utils.DisplayUtils
import com.im.hide.R

/**
 * 主播聊天获得金币的适配器
 */
class AnchorChatCoinsAdapter : BaseQuickAdapter<AnchorChatListBean, BaseViewHolder>(R.layout.item_anchor_chat_gain_coins) {
    private val itemWidth = DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dp2px(83 - 10f)
    private val itemMargin = DisplayUtils.dp2px(28f)
    private val itemPadding = DisplayUtils.dp2px(4f)

    override fun convert(holder: BaseViewHolder, item: AnchorChatListBean) {
        bindCoins(holder, item)
    }

    protected fun bindCoins(helper: BaseViewHolder, bean: AnchorChatListBean?) {
        bean?.let {
            val coinTv = helper.getView<TextView>(R.id.tv_gian_coins_num)
            coinTv.text = "+ ${it.amount}"
            // 金币数文字使用纵向渐变色
            val linearW = (coinTv.paint.textSize / 2)
            val shader = LinearGradient(
                linearW,
                0f,
                linearW,
                coinTv.paint.textSize,
                Color.parseColor("#FFBC0E"),
                Color.parseColor("#FF7A00"),
                Shader.TileMode.CLAMP
            )
            coinTv.paint.shader = shader

            coinTv.invalidate()
            val rewardView = helper.getView<ImageView>(R.id.iv_gain_coin_state)
            val vProgress = helper.getView<View>(R.id.v_progress)
            rewardView.isSelected = it.gain == 1
            if (helper.adapterPosition == 0) {
                vProgress.layoutParams.width = 1
                vProgress.setBackgroundColor(Color.TRANSPARENT)
            } else {
                vProgress.layoutParams.width =
                    (((itemWidth - itemCount * itemMargin).toFloat() / (itemCount - 1).toFloat())).toInt()
                if (it.gain == 1) {
                    vProgress.setBackgroundColor(Color.parseColor("#FFF7EA"))
                } else {
                    vProgress.setBackgroundColor(Color.parseColor("#ECECEC"))
                }
            }
            vProgress.requestLayout()
        }
    }
}
