/*
 * Builds a title bar in code on a FrameLayout. A centred TextView is added at construction, and
 * each of the left and right slots holds at most one view, which its setter swaps in. The button
 * setters wrap an icon and a listener in a centred ImageView and pass it to the matching view
 * setter, so a button replaces any earlier view on that side.
 */
package tv.athena.widget.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * A title bar: a centred title, with a view at the left and one at the right.
 */
open class SimpleTitleBar @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context!!, attrs, defStyle) {

    private val title = TextView(context).also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
    private var leftView: View? = null
    private var rightView: View? = null

    fun setTitlte(text: String?) {
        title.text = text
    }

    fun setBg(colorRes: Int) {
        // A zero resource id leaves the current background as it is.
        if (colorRes != 0) setBackgroundResource(colorRes)
    }

    fun setLeftView(view: View) {
        // Only the view set last is tracked, so the old one has to be removed first; otherwise
        // both would sit at the start edge.
        leftView?.let { removeView(it) }
        leftView = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun setRightView(view: View) {
        rightView?.let { removeView(it) }
        rightView = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun setLeftBtn(iconRes: Int, listener: OnClickListener?) = setLeftView(button(iconRes, listener))

    fun setRightBtn(iconRes: Int, listener: OnClickListener?) = setRightView(button(iconRes, listener))

    private fun button(iconRes: Int, listener: OnClickListener?) = ImageView(context).apply {
        setImageResource(iconRes)
        scaleType = ImageView.ScaleType.CENTER
        setOnClickListener(listener)
    }
}
