/*
 * Binds recharge products to a multi-type list adapter in which three delegates claim items by
 * their flags: super-discount coin offers, regular coin offers and description rows. Each
 * delegate's convert fills its row, and a tap on the root view goes to the inherited
 * itemClickListener with the row position. Binding a super row or a description row also stores
 * its countdown helper, countdown view or Lottie animations in adapter fields. stopCountdown and
 * pauseAnimations then act on whichever row was bound last, and the owner calls them when the
 * screen should stop them.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.ProductItem
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.util.DownTimeUtils
import com.dorvarex.callme.framework.util.TimeUtil2

class RechargeCoinsAdapter(context: Context, list: List<ProductItem>) : MultiItemTypeAdapter<ProductItem?>(context, list) {
    private val superDiscountDelegate: SuperDiscountDelegate
    private val goldCoinsDelegate: GoldCoinsDelegate
    private val chargeDescDelegate: ChargeDescDelegate
    /**
     * This is replaced on every super-discount bind, so only the latest instance is kept.
     */
    var downTimeUtils: DownTimeUtils? = null

    /**
     * Points to the countdown label of the super row that was bound last.
     */
    var downTimeView: TextView? = null

    /**
     * These are taken from the description row on each bind, and pauseAnimations pauses them.
     */
    var discountBoxAnim: LottieAnimationView? = null
    var sweepAnim: LottieAnimationView? = null

    // offersType 1: a percentage of the coins, 2: a fixed number of bonus coins
    fun calcOffersAmount(bean: ProductItem): Long {
        // With type 1, coinsCount 1000 and offersRate 10, the bonus is 1000 * 10 / 100 = 100. With
        // type 2 and offersRate 50 it is 50 whatever the coin count. Any other type leaves 0,
        // which hides the bonus label in GoldCoinsDelegate.
        val productInfo = bean.productInfo
        var offersAmount: Long = 0

        when (productInfo.offersType) {
            1 -> offersAmount = (bean.coinsCount * productInfo.offersRate / 100).toLong()
            2 -> offersAmount = productInfo.offersRate.toLong()
            else -> {
            }
        }

        return offersAmount
    }


    /**
     * Claims only non-null items flagged isSuperCoins and binds them to the super-discount layout,
     * which also has a countdown label.
     */
    private inner class SuperDiscountDelegate : ItemViewDelegate<ProductItem?> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.super_discount_gold_coins_item
        }

        override fun isForViewType(t: ProductItem?, position: Int): Boolean {
            return t != null && t.isSuperCoins
        }

        override fun convert(holder: CommonViewHolder, t: ProductItem?, position: Int) {
            if (t != null) {
                val gold = holder.itemView.findViewById<TextView>(R.id.gold)
                gold.text = t.coinsCount.toString()
                val tvPrice = holder.itemView.findViewById<LoadingButton>(R.id.price)
                tvPrice.text = t.currencySymbol + t.price
                // The icon loads only when the URL is non-null and non-empty, with default_coins
                // as the placeholder; otherwise the image view is left as it is.
                if (t.picUrl != null && !TextUtils.isEmpty(t.picUrl)) {
                    ImageLoader2.loadWithPlaceholder(holder.itemView.findViewById<AppCompatImageView>(R.id.gold_icon), t.picUrl, R.drawable.default_coins)
                }
                val root = holder.itemView.findViewById<ConstraintLayout>(R.id.root)
                root.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.itemView, holder, position)
                        }
                    }
                })
                val downTimeView = holder.itemView.findViewById<TextView>(R.id.recharge_down_time)
                this@RechargeCoinsAdapter.downTimeView = holder.itemView.findViewById<TextView>(R.id.recharge_down_time)
                // A new DownTimeUtils is created on every bind and replaces the one held by the
                // adapter, so stopCountdown reaches only this latest one; its callback writes into
                // this row's countdown label.
                downTimeUtils = DownTimeUtils()
                if (downTimeUtils != null) {
                    downTimeUtils!!.callback = CountdownCallback(downTimeView, holder, position)
                }
            }
        }

        /**
         * Both methods put formatted time into the countdown label: onTick uses the view captured
         * at bind time, while showDownTime looks the label up again from the holder's item view.
         */
        private inner class CountdownCallback(private val view: TextView?, private val holder: CommonViewHolder, private val position: Int) : DownTimeUtils.IDownTimeCallback {
            override fun onTick(show: Boolean, secsUntilFinished: Long) {
                if (view != null) {
                    view.setText(TimeUtil2.formatDuration(secsUntilFinished))
                }
            }

            override fun showDownTime(isShow: Boolean, time: Long) {
                val countdownView = holder.itemView.findViewById<TextView>(R.id.recharge_down_time)
                if (countdownView != null) {
                    countdownView.setText(TimeUtil2.formatDuration(time))
                }
            }
        }

    }

    /**
     * This is the fallback type: it claims null items and any item that is neither a super offer
     * nor a description row.
     */
    private inner class GoldCoinsDelegate(private val context: Context) : ItemViewDelegate<ProductItem?> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.gold_coins_item
        }

        override fun isForViewType(t: ProductItem?, position: Int): Boolean {
            return (t == null || !t.isSuperCoins) && (t == null || !t.isDescItem)
        }

        override fun convert(holder: CommonViewHolder, t: ProductItem?, position: Int) {
            if (t != null) {
                val gold = holder.itemView.findViewById<TextView>(R.id.gold)
                gold.text = t.coinsCount.toString()
                val price = holder.itemView.findViewById<LoadingButton>(R.id.price)
                price.text = t.currencySymbol + t.price
                // The only guard here is TextUtils.isEmpty, which is also true for a null URL.
                if (!TextUtils.isEmpty(t.picUrl)) {
                    ImageLoader2.loadWithPlaceholder(holder.itemView.findViewById<AppCompatImageView>(R.id.gold_icon), t.picUrl, R.drawable.default_coins)
                }
                val root = holder.itemView.findViewById<ConstraintLayout>(R.id.root)
                root.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.itemView, holder, position)
                        }
                    }
                })


                // The VIP label is shown when the item has VIP text and hidden otherwise.
                if (!TextUtils.isEmpty(t.giveAwayVipDesc)) {
                    val vip = holder.itemView.findViewById<TextView>(R.id.give_away_vip)
                    vip.visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.give_away_vip).setText(t.giveAwayVipDesc)
                } else {
                    // The label is hidden here too, so a row that was bound earlier with VIP text
                    // stops showing it.
                    holder.setVisible(R.id.give_away_vip, false)
                }

                // The bonus goes into the charge_coin_free string, and the label shows only when
                // the bonus is not zero: 100 shows it and 0 hides it.
                var giveAwayGold = calcOffersAmount(t!!)
                holder.itemView.findViewById<TextView>(R.id.gold_free).setText(context.getString(R.string.charge_coin_free, giveAwayGold))
                holder.setVisible(R.id.gold_free, giveAwayGold != 0L)
            }
        }


    }

    /**
     * Claims items flagged isDescItem. The text is red with an icon when isDescColorRed, and
     * black_B3B3B3 otherwise; an H5 pay entrance is added when the item asks for it.
     */
    private inner class ChargeDescDelegate(private val context: Context) : ItemViewDelegate<ProductItem?> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.charge_desc_item_layout
        }

        override fun isForViewType(t: ProductItem?, position: Int): Boolean {
            return t != null && t.isDescItem
        }

        override fun convert(holder: CommonViewHolder, t: ProductItem?, position: Int) {
            if (t != null) {
                val desc = holder.getView(R.id.desc) as TextView
                desc.text = t.desc
                desc.setTextColor(context.resources.getColor(if (t.isDescColorRed) R.color.red_FF5A5A else R.color.black_B3B3B3))
                holder.setVisible(R.id.desc_icon, t.isDescColorRed)


                val h5PayEntrance = holder.getView<View>(R.id.cl_h5_pay_entrance)
                // These are kept on the adapter so pauseAnimations can reach them later, and each
                // bind replaces the earlier references.
                discountBoxAnim = holder.getView(R.id.lottie_discount_box) as LottieAnimationView?
                sweepAnim = holder.getView(R.id.lottie_sweep_view) as LottieAnimationView?
                val visibility: Int
                if (t.isShowH5PayEntrance) {
                    visibility = View.VISIBLE
                    // An animation is started only if it is not already running, so a rebind
                    // leaves a running animation alone; hiding the entrance pauses both instead.
                    if (discountBoxAnim != null && !discountBoxAnim!!.isAnimating) {
                        discountBoxAnim?.playAnimation()
                    }
                    if (sweepAnim != null && !sweepAnim!!.isAnimating) {
                        sweepAnim?.playAnimation()
                    }
                } else {
                    visibility = View.GONE
                    if (discountBoxAnim != null) {
                        discountBoxAnim?.pauseAnimation()
                    }
                    if (sweepAnim != null) {
                        sweepAnim?.pauseAnimation()
                    }
                }
                h5PayEntrance.setVisibility(visibility)
            }
        }

    }

    /**
     * Releases only the DownTimeUtils from the latest super-row bind, and does nothing if no super
     * row was bound.
     */
    fun stopCountdown() {
        if (downTimeUtils != null) {
            downTimeUtils!!.release()
        }
    }

    /**
     * Pauses the animations of the description row bound last; an animation that was never bound
     * is skipped.
     */
    fun pauseAnimations() {
        discountBoxAnim?.pauseAnimation()
        sweepAnim?.pauseAnimation()
    }


    init {
        superDiscountDelegate = SuperDiscountDelegate()
        goldCoinsDelegate = GoldCoinsDelegate(context)
        chargeDescDelegate = ChargeDescDelegate(context)
        // Keys 0, 1 and 2 act as the view types for super, regular and description items.
        addItemViewDelegate(0, superDiscountDelegate)
        addItemViewDelegate(1, goldCoinsDelegate)
        addItemViewDelegate(2, chargeDescDelegate)
    }

    companion object
}
