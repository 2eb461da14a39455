/*
 * Shows a grid of anchor cards, with a single placeholder row when there is no data and an
 * optional promotion banner at index 0. Callers fill anchorList through setAnchors, addAnchors and
 * updateBanner, and each of these then notifies RecyclerView. RecyclerView asks getItemCount and
 * getItemViewType, where a null from getAnchor means the placeholder and region "promotion" means
 * the banner. onBindViewHolder fills each holder and attaches BeanClickListener or
 * BannerClickListener, which call back into listener or route the banner link. The same list also
 * feeds Glide's ListPreloader, one avatar per position at a fixed size.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.DisplayUtils
import com.dorvarex.guestclient.utils.LogUtils
import kotlinx.android.synthetic.main.item_anchor_card.view.*
import kotlinx.android.synthetic.main.layout_promote_banner.view.*
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.util.AppContext

/**
 * from is only compared with 1, which, together with a matching logged-in uid, shows the self tag
 * on a card. With a null listener, card and placeholder taps do nothing.
 */
class AnchorListAdapter(
    val context: Context,
    val listener: IAnchorClickListener? = null,
    private val from: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<AnchorBean>,
    ListPreloader.PreloadSizeProvider<AnchorBean> {

    /**
     * View type ids returned by getItemViewType, which onCreateViewHolder maps to a layout and a
     * holder.
     */
    companion object {
        private const val TYPE_EMPTY = 20
        private const val TYPE_ANCHOR = 21
        private const val TYPE_PROMOTE_BANNER = 30
    }

    /**
     * Adapter positions map one-to-one onto this list, except when it is empty, where position 0
     * is the placeholder row.
     */
    private val anchorList: ArrayList<AnchorBean> = ArrayList()
    private val avatarRadius = DisplayUtils.dp2px(15f)
    private val iconPadding = DisplayUtils.dp2px(4f)
    private val bottomPadding = DisplayUtils.dp2px(8f)

    /**
     * The preloader gets this same array for every item.
     */
    private val preloadSize = intArrayOf(164, 226)

    fun addAnchors(list: ArrayList<AnchorBean>?) {
        if (list != null) {
            // An empty list is shown as one placeholder row, so going from empty to filled changes
            // that row's type and needs a full refresh rather than an insert.
            val wasEmpty = anchorList.isEmpty()
            anchorList.addAll(list)
            if (wasEmpty) {
                notifyDataSetChanged()
            } else {
                // The range starts right after the old items: with 10 existing and 5 added,
                // itemCount is 15 and items 10 to 14 are inserted.
                notifyItemRangeInserted(itemCount - list.size, list.size)
            }
        }
    }

    /**
     * Replaces all data. A null or empty list leaves the placeholder as the only row.
     */
    fun setAnchors(list: ArrayList<AnchorBean>?) {
        anchorList.clear()
        if (list != null) {
            anchorList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Tests the data rather than getItemCount, which is never below 1.
     */
    fun isEmpty(): Boolean {
        return anchorList.size == 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Placeholder and banner rows take 2 spans and cards take 1.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    LogUtils.logInfo("AnchorListAdapter", "getSpanSize ${getItemViewType(position)}")
                    when (getItemViewType(position)) {
                        TYPE_EMPTY, TYPE_PROMOTE_BANNER -> return 2
                    }
                    return 1
                }
            }
        }
    }

    /**
     * Unknown view types throw, so any new type returned by getItemViewType needs a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PROMOTE_BANNER -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_promote_banner, parent, false)
                BannerVH(view)
            }
            TYPE_EMPTY -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_empty_data, parent, false)
                EmptyPageVH(view)
            }
            TYPE_ANCHOR -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_anchor_card, parent, false)
                AnchorVH(view)
            }
            else -> {
                throw UnsupportedOperationException("AnchorListAdapter not support the type $viewType")
            }
        }
    }

    /**
     * Returns 1 for an empty list so that the placeholder row is shown.
     */
    override fun getItemCount(): Int {
        return if (anchorList.size == 0) {
            1
        } else {
            anchorList.size
        }
    }

    /**
     * Returns null only for an empty list, which getItemViewType turns into the placeholder.
     * Otherwise position must lie between 0 and size minus 1.
     */
    private fun getAnchor(position: Int): AnchorBean? {
        if (anchorList.size == 0) {
            return null
        }

        return anchorList[position]
    }

    override fun getItemViewType(position: Int): Int {
        val anchor = getAnchor(position)

        return when {
            anchor == null -> {
                TYPE_EMPTY
            }
            // Banner rows are recognised by this region text. updateBanner keeps such a bean at
            // index 0.
            anchor.region == "promotion" -> {
                TYPE_PROMOTE_BANNER
            }
            else -> {
                TYPE_ANCHOR
            }
        }
    }

    /**
     * Gives one item per adapter position, matching getItemCount. The empty list is returned as
     * is, so the placeholder position preloads nothing.
     */
    override fun getPreloadItems(position: Int): List<AnchorBean> {
        if (anchorList.isEmpty()) {
            return anchorList
        }

        return anchorList.subList(position, position + 1)
    }

    /**
     * Built with the same url, placeholder, radius and last argument as the avatar load in
     * onBindViewHolder.
     */
    override fun getPreloadRequestBuilder(item: AnchorBean): RequestBuilder<Drawable>? {
        return ImageLoader2.buildRoundedRequest(
            context,
            item.avatarUrl,
            R.drawable.bg_anchor_place_holder,
            avatarRadius,
            0
        )
    }

    override fun getPreloadSize(
        item: AnchorBean,
        adapterPosition: Int,
        perItemPosition: Int
    ): IntArray? {
        return preloadSize
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AnchorVH -> {
                val anchor = getAnchor(position)
                anchor?.let {
                    holder.itemView.apply {
                        ImageLoader2.loadRoundedCrop(
                            iv_anchor,
                            anchor.avatarUrl,
                            R.drawable.bg_anchor_place_holder,
                            avatarRadius,
                            0
                        )

                        tv_name.text = anchor.nickname?.trim()

                        // For age 25 and region "US" this shows "25•US".
                        tv_info.text = "${anchor.age}•${anchor.region}"
                        // The bottom padding goes on whichever of skills or info is the last
                        // visible line. Both paddings are set on every bind because holders are
                        // reused.
                        if (TextUtils.isEmpty(anchor.skills)) {
                            tv_skills.visibility = View.GONE
                            tv_skills.setPaddingRelative(0, 0, 0, 0)
                            tv_info.setPaddingRelative(0, 0, 0, bottomPadding)
                        } else {
                            tv_skills.text = anchor.skills?.trim()
                            tv_skills.visibility = View.VISIBLE
                            tv_skills.setPaddingRelative(0, 0, 0, bottomPadding)
                            tv_info.setPaddingRelative(0, 0, 0, 0)
                        }

                        tv_current_state.visibility = View.VISIBLE
                        // The position is captured at bind time, so the listener reports the index
                        // the card had when it was last bound.
                        setOnClickListener(BeanClickListener(anchor, this@AnchorListAdapter, holder, position))

                        if (AppContext.isDebug) {
                            bt_anchor_uid.visibility = View.VISIBLE
                            bt_anchor_uid.text = "uid => ${anchor.uid}"
                        } else {
                            bt_anchor_uid.visibility = View.GONE
                        }

                        // Status 0, 1 and 2 select offline, online and busy. Any other value
                        // leaves the label as the holder's earlier binding set it.
                        when (anchor.status) {
                            0 -> {
                                setStateLabel(
                                    tv_current_state,
                                    R.drawable.gc_anchor_offline,
                                    R.string.gc_offline
                                )
                            }
                            1 -> {
                                setStateLabel(
                                    tv_current_state,
                                    R.drawable.gc_icon_anchor_online,
                                    R.string.gc_online
                                )
                            }
                            2 -> {
                                setStateLabel(
                                    tv_current_state,
                                    R.drawable.gc_anchor_busy,
                                    R.string.gc_busy
                                )
                            }
                        }

                        // The medal is shown only when the privilege yields a non-empty string. A
                        // null privilege hides it.
                        val badge = anchor.privilege?.getHeadEffectMedalIfAny()
                        if (!TextUtils.isEmpty(badge)) {
                            ImageLoader2.load(iv_rank, badge)
                            iv_rank.visibility = View.VISIBLE
                        } else {
                            iv_rank.visibility = View.GONE
                        }

                        // The self tag needs both the logged-in uid and from equal to 1.
                        if(anchor.uid == AuthState.getUid() && from == 1){
                            tv_self_tag.visibility = View.VISIBLE
                        }else{
                            tv_self_tag.visibility = View.GONE
                        }
                    }
                }
            }
            is EmptyPageVH -> {
                // The placeholder row forwards taps to the listener's clickBlank.
                holder.itemView.setOnClickListener {
                    listener?.clickBlank()
                }
            }
            is BannerVH -> {
                val anchor = getAnchor(position)
                anchor?.let {
                    holder.itemView.apply {
                        ImageLoader2.load(imv_promotion, it.avatarUrl)
                        // The exposure event is sent each time the banner is bound, so rebinding
                        // it sends the event again.
                        val eventReporter =
                            AxisHub.serviceHolder.getService(IEventReporter::class.java)
                        eventReporter?.reportEvent("20505", "0002", null)
                    }
                    holder.itemView.setOnClickListener(
                        BannerClickListener(
                            it,
                            this,
                            holder
                        )
                    )
                }
            }
        }
    }

    /**
     * An icon id of 0 removes any drawable and its padding. Otherwise the icon is placed left of
     * the text, with iconPadding between them.
     */
    private fun setStateLabel(textView: TextView, @DrawableRes icon: Int, @StringRes text: Int) {
        textView.setText(text)
        if (icon == 0) {
            textView.compoundDrawablePadding = 0
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val iconDrawable = ContextCompat.getDrawable(context, icon)
            textView.compoundDrawablePadding = iconPadding
            textView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null)
        }
    }

    /**
     * Only index 0 is checked. If smallVideoUrl is blank, an existing banner there is removed;
     * otherwise the banner is replaced, or a new one is inserted before the first item. With no
     * banner and a blank url the list is unchanged, but a full refresh still runs.
     */
    fun updateBanner(bannerAnchor: AnchorBean) {
        val anchor = anchorList.getOrNull(0)
        // 没播放地址，视为不显示 banner
        val shouldDeleteBanner = bannerAnchor.smallVideoUrl.isNullOrBlank()

        if (anchor != null && anchor.region == "promotion") {
            if (shouldDeleteBanner) {
                anchorList.removeAt(0)
            } else {
                anchorList[0] = bannerAnchor
            }
        } else if (!shouldDeleteBanner) {
            anchorList.add(0, bannerAnchor)
        }

        notifyDataSetChanged()
    }
}
