/*
 * Passes the tapped row's string to the callback, then dismisses the popup window.
 */
package com.dorvarex.callme.commonresource.widget

import android.view.View
import android.widget.AdapterView

internal class ItemClickHandler(
    private val listPopup: ListPopup,
    private val callback: (String) -> Unit
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Requires ListPopup's data and popup to be set before any tap.
        val item = listPopup.data[position]
        callback.invoke(item)
        listPopup.popup.dismiss()
    }


}
