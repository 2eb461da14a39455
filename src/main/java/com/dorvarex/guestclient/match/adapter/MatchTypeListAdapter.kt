/*
 * Renders a list of MatchTypeBean entries as rows of one layout, each showing an icon, a title, a
 * price line and either a selection mark or a lock. The adapter registers a single delegate that
 * accepts every item, so every row is bound by bindItem. The highlight comes from the adapter's
 * selectedPosition field, which bindItem compares with each row's position. A caller that changes
 * selectedPosition must refresh the list for the highlight to move. Row taps are passed to the
 * base adapter's itemClickListener along with the holder and position.
 */
package com.dorvarex.guestclient.match.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.MatchTypeBean
import com.dorvarex.guestclient.utils.DisplayUtils

class MatchTypeListAdapter(context: Context, list: List<MatchTypeBean>) : MultiItemTypeAdapter<MatchTypeBean>(context, list) {

    companion object

    /**
     * Built during property initialisation, before the init block registers it. It is an inner
     * class so it can read selectedPosition and itemClickListener.
     */
    private val delegate = MatchTypeDelegate(context)

    /**
     * Index of the highlighted row. The default of 0 highlights the first row unless that row has
     * id 3.
     */
    var selectedPosition = 0

    init {
        addItemViewDelegate(delegate)
    }

    inner class MatchTypeDelegate(private val context: Context) : ItemViewDelegate<MatchTypeBean> {

        /**
         * Returns true for every item, including null, so this delegate binds all rows.
         */
        override fun isForViewType(item: MatchTypeBean?, position: Int): Boolean {
            return true
        }

        override fun getItemViewLayoutId() = R.layout.dialog_match_type_item

        override fun convert(holder: CommonViewHolder, item: MatchTypeBean?, position: Int) {
            bindItem(holder, item, position)
        }


        /**
         * A null bean returns before any view is touched, so the row keeps whatever content it
         * last showed.
         */
        private fun bindItem(holder: CommonViewHolder, bean: MatchTypeBean?, position: Int) {
            if (bean == null) return
            with(holder.itemView) {
                // A null or empty icon falls back to a local default image. Otherwise the image is
                // loaded into a rounded crop with a 26dp radius, using a placeholder while it
                // loads.
                if (!TextUtils.isEmpty(bean.icon)) {
                    ImageLoader2.loadRoundedCrop(findViewById<ImageView>(R.id.iconIv), bean.icon,
                            R.drawable.bg_anchor_place_holder, DisplayUtils.dp2px(26f), 0)
                } else {
                    findViewById<ImageView>(R.id.iconIv).setImageResource(R.drawable.match_type_random_default)
                }

                // For example, a price of 10 on id 3 shows "10/" followed by the R.string.min
                // text, while other ids use R.string.str_match. The coin drawable gets explicit
                // 12dp bounds because setCompoundDrawables draws with the bounds it is given.
                if (bean.price > 0) {
                    val des = if (bean.id == 3) this@MatchTypeDelegate.context.resources.getString(R.string.min) else this@MatchTypeDelegate.context.resources.getString(R.string.str_match)
                    findViewById<TextView>(R.id.matchDesTv).text = "${bean.price}/${des}"
                    val drawable = this@MatchTypeDelegate.context.getDrawable(R.drawable.match_drop_down_min_coin)
                    drawable.setBounds(0, 0, DisplayUtils.dp2px(12f), DisplayUtils.dp2px(12f))
                    findViewById<TextView>(R.id.matchDesTv).setCompoundDrawables(drawable,null,null,null)
                    findViewById<TextView>(R.id.matchDesTv).compoundDrawablePadding = DisplayUtils.dp2px(4f)
                    findViewById<TextView>(R.id.matchDesTv).setTextColor(ContextCompat.getColor(this@MatchTypeDelegate.context, R.color.match_type_item_coin))
                } else {
                    // Clearing the drawable and padding matters because rows are recycled, and a
                    // row that last showed a paid item would otherwise keep the coin icon.
                    findViewById<TextView>(R.id.matchDesTv).text = "Free"
                    findViewById<TextView>(R.id.matchDesTv).setCompoundDrawables(null,null,null,null)
                    findViewById<TextView>(R.id.matchDesTv).compoundDrawablePadding = 0
                    findViewById<TextView>(R.id.matchDesTv).setTextColor(ContextCompat.getColor(this@MatchTypeDelegate.context, R.color.match_type_item_free))
                }
                findViewById<TextView>(R.id.matchTitleTv).text = bean.name

                // Type 3 shows the lock icon instead of the selection mark
                if (bean.id == 3) {
                    findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(android.R.color.transparent)
                    findViewById<ImageView>(R.id.matchLockIv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.matchSelIv).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.matchLockIv).visibility = View.GONE

                    // Only rows other than id 3 can show the selection mark, so an id 3 row at
                    // selectedPosition gets no highlight.
                    if (selectedPosition == position) {
                        findViewById<ImageView>(R.id.matchSelIv).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(R.drawable.match_type_item_sel_shape)
                    } else {
                        findViewById<ImageView>(R.id.matchSelIv).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(android.R.color.transparent)
                    }
                }

                // The listener captures the position at bind time and is replaced on each bind, so
                // it reports the position the row had when it was last bound.
                findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                    itemClickListener?.onItemClick(holder.itemView, holder, position)
                }
            }
        }
    }

}
