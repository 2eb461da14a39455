/*
 * A FrameLayout that inflates a layout holding a description text and a radio group, and shows one
 * evaluation question's options as radio buttons. bindDetail rebuilds the buttons, and optionMap
 * maps each button back to its option. When a button is checked, the group listener writes that
 * option into the bound detail's selectItem and passes it to the OnCheckListener. getSelectItem
 * hands back the bound detail, whose selectItem holds the answer.
 */
package com.dorvarex.guestclient.evaluteanchor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.guestclient.bean.AnchorEvaluateVo
import com.dorvarex.guestclient.AppResources
import kotlinx.android.synthetic.main.layout_multuple_radiobutton_view.view.*

class MultipleRadioButtonView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object

    interface OnCheckListener {
        fun onItemCheck( item: AnchorEvaluateVo.DetailBean.OptionsBean?)
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Holds only the buttons from the latest bindDetail, because each rebind clears it before
    // adding new ones.
    private val optionMap  = mutableMapOf<RadioButton,AnchorEvaluateVo.DetailBean.OptionsBean>()

    private var detailBean : AnchorEvaluateVo.DetailBean? = null

    private var onCheckListener : OnCheckListener? = null
    init {
        inflate(context, AppResources.LayoutRes2.layout_multuple_radiobutton_view,this)
    }

    fun setOnCheckListener(onCheckListener : OnCheckListener){
        this.onCheckListener = onCheckListener
    }

    fun setDesc(str : String){
        desc.text = str
    }

    // Rebuilds the buttons from detail.options and re-checks the detail's saved selectItem, so a
    // rebind keeps the earlier answer.
    fun bindDetail(detail : AnchorEvaluateVo.DetailBean){
        optionMap.clear()
        radio_group?.removeAllViews()
        val savedItem = detail.selectItem
        detailBean = detail
        desc.text = detail.name
        for (bean in detail.options){
            val radioButton = RadioButton(context)
            radioButton.text = bean.text
            // An id before the add lets the group track a button checked here, so a later tap
            // unchecks it.
            radioButton.id = View.generateViewId()
            // Compares the option with the saved selection through equals, so the same data
            // restored in a new object still counts as checked.
            radioButton.isChecked = bean == savedItem
            val layoutpar = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            layoutpar.setMargins(15, 0, 0, 0)
            optionMap[radioButton] = bean
            radio_group.addView(radioButton,layoutpar)
            // This is set again for every option, but every listener does the same work, so the
            // last one set is the one that stays.
            radio_group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // The range includes childCount itself; getChildAt returns null at that index,
                    // and the nullable cast and safe call absorb it.
                    for (i in 0 .. radio_group.childCount){
                        Logger2.debug("MultipleRadioButtonView", "checkedId:$checkedId")
                        val radiobutton = radio_group.getChildAt(i) as RadioButton?
                        if (radiobutton?.isChecked == true){
                            val item = optionMap[radiobutton]
                            detailBean?.selectItem = item
                            onCheckListener?.onItemCheck(item)
                        }
                    }
                }
            })
        }

    }


    // Returns the whole detail, not the chosen option; read selectItem for the answer, which is
    // null until a button is checked or a saved one is bound.
    fun getSelectItem() = detailBean
}
