/*
 * Inflates the balance bar layout and keeps its balance TextView; setBalance writes the given text
 * into it, and does nothing if that view was not found.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnovel.live.gift.R

/**
 *余额栏
 */
class GetCoinsHeadView : RelativeLayout {
    private val inflater: LayoutInflater

    private var balanceView :TextView? = null
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.get_coins_head, this)
        balanceView = findViewById(R.id.balance)
    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun setBalance(text:String){
        balanceView?.text = text
    }
}
