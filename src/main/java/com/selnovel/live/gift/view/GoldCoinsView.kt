/*
 * A coin recharge product tile. It inflates the tile layout, takes the initial gold and price text
 * from the gold and price XML attributes, and lets callers replace both texts and load the coin
 * icon from a URL.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.glide.load

/**
 *余额充值商品
 */
class GoldCoinsView : RelativeLayout {
    private val inflater: LayoutInflater

    private var goldView:TextView? = null
    private var priceView:TextView? = null
    private var goldIcon:ImageView? = null
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.gold_coins_item_view, this)

        // With the code-only constructors attrs is null, so both strings come back null and the
        // texts start empty.
        val typedArray = context.obtainStyledAttributes(attrs,R.styleable.GoldCoinsView,defStyle,0)
        val gold = typedArray.getString(R.styleable.GoldCoinsView_gold)
        val price = typedArray.getString(R.styleable.GoldCoinsView_price)
        // The typed array is released right after both strings are read, before any view lookups.
        typedArray.recycle()

        goldView = findViewById(R.id.gold)
        priceView = findViewById(R.id.price)
        goldIcon = findViewById(R.id.gold_icon)
        goldView?.text = gold
        priceView?.text = price

    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun setGoldText(text:String){
        goldView?.text = text
    }
    fun setPriceText(text:String){
        priceView?.text = text
    }

    fun setGoldIcon(url:String){
        // Calls the framework's load extension on the icon view, which can be null when the layout
        // has no gold_icon.
        goldIcon.load(url)
    }

}
