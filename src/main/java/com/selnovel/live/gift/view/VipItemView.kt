/*
 * A selectable VIP product row that inflates its own layout and switches between a free group and
 * a default group and between selected and unselected colours. bind fills the texts from a
 * VipProductItem. setFreeEnabled and setSelect then choose which group shows, using vipType 1, the
 * free flag and AppConfig2.isReady(). Call bind before setFreeEnabled, because setFreeEnabled
 * reads vipBean and does nothing while it is null.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.VipProductItem
import com.dorvarex.callme.framework.util.AppConfig2

class VipItemView : RelativeLayout {

    /**
     * Set only by bind. While it is null, every vipType == 1 check fails, so the default group
     * stays visible.
     */
    var vipBean: VipProductItem? = null
    private lateinit var inflater: LayoutInflater
    private var freeEnabled: Boolean = false

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Inflating with this as root attaches the layout's children to this view directly, so the
        // findViewById calls below can reach them.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.vip_item_view, this)

        // INVISIBLE keeps the description's space in the layout. bind also leaves its text unset
        // in this mode.
        if (AppConfig2.isReady()) {
            findViewById<TextView>(R.id.tv_desc).visibility = View.INVISIBLE
        }

        // A click only ever selects the row. Something outside this view must call
        // setSelect(false) on the other rows.
        this.setOnClickListener { v -> setSelect(true) }
    }

    /**
     * Each branch sets both groups again, so the result never depends on earlier calls. The free
     * tip can be visible only while the row is selected.
     */
    fun setSelect(selected: Boolean) {
        this.isSelected = selected

        if (selected) {
            // For example, vipType 1 with freeEnabled true and isReady() false shows the free
            // group and the tip. If any one of these fails, the default group shows.
            if (vipBean?.vipType == 1 && freeEnabled && !AppConfig2.isReady()) {
                findViewById<ImageView>(R.id.free_tip).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.free_group).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.default_group).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.free_tip).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.free_group).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.default_group).visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.tv_time).setTextColor(resources.getColor(R.color.buy_vip_text_color))
            // Passing 0 clears the buy button's background, which leaves white text on the row's
            // selected look.
            findViewById<TextView>(R.id.buy).setBackgroundResource(0)
            findViewById<TextView>(R.id.buy).setTextColor(resources.getColor(R.color.white))
        } else {
            findViewById<TextView>(R.id.tv_time).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.buy).setBackgroundResource(R.drawable.vip_item_buy_btn_bg)
            findViewById<TextView>(R.id.buy).setTextColor(resources.getColor(R.color.black))

            // When unselected, the tip is hidden but the free group stays visible for free rows.
            findViewById<ImageView>(R.id.free_tip).visibility = View.INVISIBLE
            if (vipBean?.vipType == 1 && freeEnabled && !AppConfig2.isReady()) {
                findViewById<ConstraintLayout>(R.id.free_group).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.default_group).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.free_group).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.default_group).visibility = View.VISIBLE
            }
        }
    }

    /**
     * When isReady() is true, the buy text shows the total price and the description is left
     * alone. Otherwise it shows the per-week price and the description.
     */
    fun bind(vipBean: VipProductItem) {
        this.vipBean = vipBean
        findViewById<TextView>(R.id.tv_time).text = vipBean.time
        if (AppConfig2.isReady()) {
            findViewById<TextView>(R.id.buy).text = vipBean.priceTotal
        } else {
            findViewById<TextView>(R.id.tv_desc).text = vipBean.desc
            findViewById<TextView>(R.id.buy).text = vipBean.pricePerWeek
        }
    }

    /**
     * Passing false only stores the flag. The groups switch back on the next setSelect call.
     */
    fun setFreeEnabled(freeEnabled: Boolean) {
        this.freeEnabled = freeEnabled

        if (vipBean?.vipType == 1 && this.freeEnabled) {
            // The tip follows the current selection state, the same way setSelect sets it.
            findViewById<ImageView>(R.id.free_tip).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.free_group).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.default_group).visibility = View.GONE
        }
    }

    companion object
}
