/*
 * Receives each page from the view model's listLiveData and applies it to
 * AnchorAnchorListFragment's refresh view and adapter. model.isFirstPage(), read when the page
 * arrives, decides whether the page replaces the list or is appended.
 */
package com.dorvarex.guestclient.live

import androidx.lifecycle.Observer
import com.dorvarex.guestclient.live.adapter.AnchorAnchorListData
import com.dorvarex.guestclient.viewmodel.AnchorAnchorListViewModel
import kotlinx.android.synthetic.main.fragment_acnhor_anchor_list.*

class AnchorListObserver(
        private val model: AnchorAnchorListViewModel,
        private val fragment: AnchorAnchorListFragment
) : Observer<AnchorAnchorListData?> {

    override fun onChanged(data: AnchorAnchorListData?) {
        handleData(data)
    }

    private fun handleData(data: AnchorAnchorListData?) {
        // Does nothing once the fragment is no longer alive. Otherwise both refresh indicators
        // stop before any content changes.
        if (fragment.isAlive()) {
            fragment.mXRefreshView.finishRefresh()
            fragment.mXRefreshView.finishLoadMore()

            if (model.isFirstPage()) {
                // A null data throws on !!. An empty or null first page shows the empty view and
                // leaves the adapter's current items untouched.
                if (data!!.list.isNullOrEmpty()) {
                    fragment.mXRefreshView.showCommonEmptyView()
                } else {
                    fragment.mXRefreshView.showContentView()
                    fragment.adapter?.setAnchors(data.list)
                }
            } else {
                fragment.adapter?.addAnchors(data!!.list)
            }
        }
    }
}
