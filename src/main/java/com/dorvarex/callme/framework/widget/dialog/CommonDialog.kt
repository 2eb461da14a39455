/*
 * The setters only store texts and the listener and return the dialog for chaining; onCreate reads
 * them when the dialog is first created, so values set later do not reach the views. The title bar
 * is removed before setContentView, since a window feature must be requested before content is
 * set.
 */
package com.dorvarex.callme.framework.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.dorvarex.callme.framework.R

/**
 * A confirm dialog: a title, a content text, and a negative and a positive button whose taps go
 * to the bottom listener.
 */
open class CommonDialog(context: Context?) : Dialog(context!!) {

    private var title: String? = null
    private var content: String? = null
    private var negative: String? = null
    private var positive: String? = null
    private var listener: OnClickBottomListener? = null

    interface OnClickBottomListener {
        fun onPositiveClick()

        fun onNegativeClick()
    }

    fun setTitle(title: String) = apply { this.title = title }

    fun setContent(content: String) = apply { this.content = content }

    fun setNegative(negative: String) = apply { this.negative = negative }

    fun setPositive(positive: String) = apply { this.positive = positive }

    fun setOnClickBottomListener(listener: OnClickBottomListener) = apply { this.listener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_common_dialog)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        // Unset button texts keep the layout's own text, while title and content are set even when
        // null.
        negative?.let { findViewById<TextView>(R.id.tv_cancel).text = it }
        positive?.let { findViewById<TextView>(R.id.tv_confirm).text = it }
        // The buttons do not dismiss the dialog; the listener has to.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { listener?.onNegativeClick() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { listener?.onPositiveClick() }
    }
}
