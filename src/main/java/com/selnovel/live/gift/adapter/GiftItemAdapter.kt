/*
 * Displays one page of gifts in a RecyclerView. Each cell shows the gift's name, its static icon
 * and, for type 0, its first price in white. Clicks report the gift, this adapter's page index and
 * the position to an OnItemClickListener. A weakly referenced parse callback plays an SVGA
 * animation only on the view recorded as currently animating, and falls back to the static icon
 * otherwise. GiftSvgaCallback restores the static icon when an animation ends.
 */
package com.selnovel.live.gift.adapter

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import java.lang.ref.WeakReference
import tv.athena.util.FP

class GiftItemAdapter(
    giftInfos: List<GiftInfo>, currentSelect: Int, currentPage: Int, private val context: Context, private val type: Int
) : RecyclerView.Adapter<GiftItemAdapter.GiftItemViewHolder>() {

    /**
     * Written only by updatePosition, together with positionInPage.
     */
    private var pageNumber: Int = 0


    private var positionInPage: Int = 0


    /**
     * Starts at the constructor's currentSelect and is overwritten on each click, after the
     * listener has been notified.
     */
    private var selectedPosition: Int = currentSelect

    /**
     * Sent unchanged with every click, so the listener can tell which page the position belongs
     * to.
     */
    private var currentPage: Int =currentPage

    //礼物数据
    val gifts = mutableListOf<GiftInfo>()

    //礼物点击的监听器
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Cancelled each time updatePosition runs.
     */
    private val animatorSet = AnimatorSet()

    /**
     * gifts is the adapter's own list, so later changes to the giftInfos list passed in are not
     * seen here.
     */
    init {
        gifts.clear()
        gifts.addAll(giftInfos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_gift_item, null, false)
        return GiftItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: GiftItemViewHolder, position: Int) {

        //防御 position 超出礼物列表范围
        if (gifts.size <= position) {
            Logger2.debug("GiftItemAdapter", "gifts.size:${gifts.size},position:$position")
            // Returning early leaves the holder's previous contents in place.
            return
        }

        //设置文本
        holder.nameView?.text = gifts[position].name
        // Only type 0 sets the value text; other types leave valueView as the layout or an earlier
        // bind left it.
        if (type == 0) {
            holder.valueView?.text = "${gifts[position].pricingList[0].currencyAmount}"
            holder.valueView?.setTextColor(Color.parseColor("#ffffff"))
        }


        //设置礼物图标
        val giftsValueV2 = gifts[position].desc.optString("staticIcon", "")
        holder.iconView?.let {
            ImageLoader2.loadWithPlaceholder(it, giftsValueV2, R.drawable.img_gift_empty)
        }

        //设置点击事件
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(gifts[position], currentPage, position, it)
            selectedPosition = position
        }
    }

    override fun onBindViewHolder(holder: GiftItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // A full rebind happens only when FP.empty(payloads) holds; otherwise this call leaves the
        // holder unchanged.
        if (FP.empty(payloads)) {
            onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount() = gifts.size


    /**
     * Every view is nullable because findViewById returns null when the inflated layout lacks the
     * id, which is why the binding code uses safe calls.
     */
    class GiftItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: SVGAImageView? = itemView.findViewById(R.id.iv_gift_icon)
        val nameView: TextView? = itemView.findViewById(R.id.tv_gift_name)
        private val typeIconView: ImageView? = itemView.findViewById(R.id.iv_gift_type_icon)
        val valueView: TextView? = itemView.findViewById(R.id.tv_gift_value)
    }

    /**
     * 当前播放 SVGA 动画的礼物视图
     */
    var svgaImageView: SVGAImageView? = null
        private set

    /**
     * When an animation finishes, the static icon is loaded back into the same view; onPause and
     * onRepeat only log.
     */
    class GiftSvgaCallback(private val view: SVGAImageView,
                           private val url: String) : SVGACallback {
        override fun onPause() {
            Logger2.debug("GiftItemAdapter", "onPause")
        }

        override fun onFinished() {
            Logger2.debug("GiftItemAdapter", "onFinished")
            ImageLoader2.loadWithPlaceholder(view, url, R.drawable.img_gift_empty)
        }

        override fun onRepeat() {
            Logger2.debug("GiftItemAdapter", "onRepeat")
        }

        override fun onStep(frame: Int, percentage: Double) {

        }

    }

    /**
     * positionInCurrentPage is the adapter position, which runs from 0 to the size of this page's
     * list minus one.
     */
    interface OnItemClickListener {
        fun onItemClick(gift: GiftInfo, currentPage: Int, positionInCurrentPage: Int, view: View)
    }


    companion object {
        /**
         * Holding the adapter and view weakly keeps a slow parse from holding them in memory. If
         * the adapter has been released, adapterRef.get() is null, the comparison differs, and the
         * static icon is shown instead of the animation.
         */
        private class SvgaParseCallback : SVGAParser.ParseCompletion {
            /**
             * All three lateinit fields must be assigned before the parser calls back; reading one
             * unset throws UninitializedPropertyAccessException.
             */
            private lateinit var adapterRef: WeakReference<GiftItemAdapter>
            private lateinit var viewRef: WeakReference<SVGAImageView>
            private lateinit var url: String

            override fun onComplete(videoItem: SVGAVideoEntity) {
                viewRef.get()?.let { view ->
                    if (adapterRef.get()?.svgaImageView != view) {
                        //该视图已不是当前播放动画的视图，只显示静态图
                        ImageLoader2.loadWithPlaceholder(view, url, R.drawable.img_gift_empty)
                    } else {
                        view.setVideoItem(videoItem)
                        view.startAnimation()
                        Logger2.debug("GiftItemAdapter", "show svga")
                    }
                }
            }

            /**
             * A failed parse still shows the static icon, provided the view is still reachable.
             */
            override fun onError() {
                Logger2.debug("GiftItemAdapter", "parse svga error")
                viewRef.get()?.let {
                    ImageLoader2.loadWithPlaceholder(it, url, R.drawable.img_gift_empty)
                }

            }
        }
    }

    /**
     * The animator is cancelled before the new page and position are stored.
     */
    fun updatePosition(pageNumber: Int, positionInPage: Int) {
        animatorSet.cancel()
        this.pageNumber = pageNumber
        this.positionInPage = positionInPage
    }
}
