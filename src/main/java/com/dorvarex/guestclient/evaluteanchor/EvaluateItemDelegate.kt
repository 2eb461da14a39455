/*
 * Renders each detail question of the evaluation list as a MultipleRadioButtonView and records the
 * chosen option on its DetailBean. isForViewType accepts every item, so all rows use this one
 * layout. convert then binds the bean and attaches a listener that writes each checked option into
 * bean.selectItem, which the dialog collects when it builds the commit bean.
 */
package com.dorvarex.guestclient.evaluteanchor

import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.bean.AnchorEvaluateVo

class EvaluateItemDelegate : ItemViewDelegate<AnchorEvaluateVo.DetailBean> {
    /**
     * Holds its own bean, so a recycled view rebound to another row gets a new listener that
     * points at the new bean.
     */
    internal class ItemCheckListener(private val bean: AnchorEvaluateVo.DetailBean) : MultipleRadioButtonView.OnCheckListener {
        override fun onItemCheck(optionsBean: AnchorEvaluateVo.DetailBean.OptionsBean?) {
            bean.selectItem = optionsBean
        }

    }

    override fun convert(holder: CommonViewHolder, t: AnchorEvaluateVo.DetailBean?, position: Int) {
        bindItem(holder, t, position)
    }

    override fun isForViewType(item: AnchorEvaluateVo.DetailBean?, position: Int): Boolean {
        return isForBean(item, position)
    }

    override fun getItemViewLayoutId(): Int {
        return AppResources.LayoutRes.layout_evaluate_item
    }

    private fun isForBean(bean: AnchorEvaluateVo.DetailBean?, position: Int): Boolean {
        return true
    }

    /**
     * 组装数据
     * @param holder
     * @param bean
     * @param position
     */
    private fun bindItem(holder: CommonViewHolder, bean: AnchorEvaluateVo.DetailBean?, position: Int) {
        // Null items are skipped, and the recycled view keeps whatever it showed last.
        if(null != bean) {
            val view = holder.getView(AppResources.IdRes.evalute_group) as MultipleRadioButtonView
            view.bindDetail(bean)
            view.setOnCheckListener(ItemCheckListener(bean))
        }
    }
}
