/*
 * Shows the rating questions as rows through a single item delegate, and exposes the backing rows
 * again through getDetails.
 */
package com.dorvarex.guestclient.evaluteanchor

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.guestclient.bean.AnchorEvaluateVo

/**
 * The rating form's questions, one row each, drawn by EvaluateItemDelegate.
 */
class EvaluateAnchorAdapter(context: Context, details: List<AnchorEvaluateVo.DetailBean>) :
    MultiItemTypeAdapter<AnchorEvaluateVo.DetailBean>(context, details) {

    init {
        addItemViewDelegate(EvaluateItemDelegate())
    }

    /**
     * Returns the base adapter's datas, the rows it currently shows.
     */
    fun getDetails(): List<AnchorEvaluateVo.DetailBean> = datas
}
