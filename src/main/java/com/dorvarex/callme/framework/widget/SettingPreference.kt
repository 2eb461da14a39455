/*
 * Builds a settings row by inflating a preference layout into this ConstraintLayout and filling
 * its title once from the title XML attribute. After construction, setters change the summary
 * text, its colour and its length limit, and can show the required marker.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorvarex.callme.framework.R

class SettingPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val summaryView: TextView
    private val requiredView: TextView

    init {
        // Inflated with attachToRoot false and then added, so the inflated layout's root becomes
        // the single child of this view.
        val layout = LayoutInflater.from(context).inflate(R.layout.framework_personal_preference_layout, this, false)
        addView(layout)

        summaryView = layout.findViewById(R.id.pf_summary)
        requiredView = layout.findViewById(R.id.txv_is_required)

        val titleView = layout.findViewById<TextView>(R.id.pf_title)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SettingPreference)
        try {
            titleView.text = ta.getString(R.styleable.SettingPreference_title)
        } finally {
            ta.recycle()
        }
    }

    fun setSummary(summary: String) {
        summaryView.text = summary
    }

    fun setSummaryColor(@ColorRes colorId: Int) {
        summaryView.setTextColor(ContextCompat.getColor(context, colorId))
    }

    /**
     * Limits the summary to one line at most length ems wide, ending with an ellipsis when the
     * text runs longer.
     */
    fun setSummaryMaxLength(length: Int) {
        summaryView.isSingleLine = false
        summaryView.maxLines = 1
        summaryView.maxEms = length
        summaryView.ellipsize = TextUtils.TruncateAt.valueOf("END")
    }

    /**
     * Only ever makes the marker visible; passing false leaves its visibility as it is.
     */
    fun showRequired(show: Boolean) {
        if (show) requiredView.visibility = View.VISIBLE
    }
}
