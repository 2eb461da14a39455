/*
 * Supplies each skill label's display text as its i18n value, for the available-skills LabelsView
 * that EditSkillsFragment fills.
 */
package com.dorvarex.callme.personal.fragment

import android.widget.TextView
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.widget.LabelsView

internal object SkillLabelTextProvider : LabelsView.LabelTextProvider<I18nVO> {
    override fun getLabelText(tv: TextView?, position: Int, list: I18nVO): CharSequence? {
        Logger2.info("EditSkillsFragment", "update select item")
        return list.i18n
    }
}
