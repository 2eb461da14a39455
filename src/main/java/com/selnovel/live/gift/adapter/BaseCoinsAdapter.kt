/*
 * Binds a list of ProductItem entries to the rows of an AdapterView. Each row holds a
 * GoldCoinsView that shows the coin count, the price with its currency symbol in front, and an
 * icon when the item has one. Subclasses only supply the row layout through layoutId, and that
 * layout needs a view with id goldCoinsView for the row to be filled. A tap on a row passes the
 * row's position to clickCallback, and the caller uses it to find the product in its own list.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.ProductItem
import com.selnovel.live.gift.view.GoldCoinsView

abstract class BaseCoinsAdapter(context: Context?, private val data: List<ProductItem>) : BaseAdapter() {
    abstract val layoutId: Int

    /**
     * The owner sets this; it is called with the tapped row's position, and while it is null taps
     * do nothing.
     */
    var clickCallback: ((position: Int) -> Unit)? = null


    private val inflater: LayoutInflater? = LayoutInflater.from(context)
    override fun getCount(): Int = data.size
    override fun getItem(position: Int): Any = data.get(position)
    /**
     * Every row reports id 0, so the ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView: View? = convertView
        val holder: ViewHolder
        if (convertView == null) {
            // The row is inflated with no parent, and its holder is cached in the view's tag so a
            // recycled view can skip findViewById.
            convertView = inflater?.inflate(layoutId, null)
            holder = ViewHolder()
            if (convertView != null) {
                holder.coinsView = convertView.findViewById<View>(R.id.goldCoinsView) as GoldCoinsView?
                convertView.tag = holder
            }
        } else {
            // A recycled view is expected to still carry the ViewHolder it was given when first
            // inflated.
            holder = convertView.tag as ViewHolder
        }
        // A reused view is filled again, so it shows and reports the item at this position.
        val item = data.get(position)
        // If the layout has no goldCoinsView, the row is returned with nothing bound.
        if (holder.coinsView != null) {
            holder.coinsView!!.setGoldText(item.coinsCount.toString())
            holder.coinsView!!.setPriceText(item.currencySymbol + item.price.toString())
            val picUrl = item.picUrl
            if (picUrl != null) {
                holder.coinsView!!.setGoldIcon(picUrl)
            }
            holder.coinsView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    clickCallback?.invoke(position)
                }
            })
        }
        return convertView
    }


    inner class ViewHolder {
        var coinsView: GoldCoinsView? = null
    }

}
