/*
 * Shows anchors in a two-column grid inside a pull-to-refresh container, backed by
 * AnchorAnchorListViewModel. onViewCreated sets up the view model first, then the adapter and the
 * refresh callbacks, and finally starts the first load. Results arrive through two LiveData
 * streams. List pages go to AnchorListObserver, which works directly on the internal adapter and
 * on mXRefreshView. Failures are handled here.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import com.dorvarex.guestclient.viewmodel.AnchorAnchorListViewModel
import kotlinx.android.synthetic.main.fragment_acnhor_anchor_list.*

class AnchorAnchorListFragment : BaseImmersionFragment() {
    // Internal so AnchorListObserver can fill it; stays null until initAdapter runs.
    internal var adapter: AnchorListAdapter? = null
    private var viewModel: AnchorAnchorListViewModel? = null


    companion object {

        fun newInstance(): AnchorAnchorListFragment {
            return AnchorAnchorListFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResources.LayoutRes2.fragment_acnhor_anchor_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup is skipped if the fragment has no activity. initViewModel must run before
        // initView, because initView ends with loadData, and its viewModel?.reset() would do
        // nothing while viewModel is still null.
        activity?.let {
            initViewModel()
            initView(it)
        }
    }

    private fun initView(cxt: Context) {
        initAdapter(cxt)

        with(mXRefreshView) {
            setOnLoadMoreListener { loadMoreData() }
            setOnRefreshListener { refreshData() }
            // Retry goes through loadData, so the full loading view is shown again;
            // pull-to-refresh does not show it.
            setRetryListener { loadData() }
        }

        loadData()
    }

    private fun initAdapter(cxt: Context) {
        adapter = AnchorListAdapter(cxt, AnchorClickListener(cxt),1)
        recycler_view.adapter = adapter
        // Span count 2 matches the even/odd column split in the decoration below.
        recycler_view.layoutManager = GridLayoutManager(cxt, 2)
        // Two-column spacing: even adapter positions (left column) get the 4dp gap on their
        // right, odd ones on their left. The first row (positions 0 and 1) gets a larger top
        // offset than later rows. A detached view returns -1, and -1 % 2 is -1 in Kotlin, so it
        // takes the right-column branch.
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                if (position % 2 == 0) {
                    outRect.right = tv.athena.util.common.SizeUtils.dp2px(4f)
                    outRect.left = 0
                } else {
                    outRect.left = tv.athena.util.common.SizeUtils.dp2px(4f)
                    outRect.right = 0
                }
                if (position == 0 || position == 1) {
                    outRect.top = tv.athena.util.common.SizeUtils.dp2px(12f)
                } else {
                    outRect.top = tv.athena.util.common.SizeUtils.dp2px(8f)
                }
            }
        })
    }

    private fun initViewModel() {
        val model = ViewModelProviders.of(this).get(AnchorAnchorListViewModel::class.java)

        model.listLiveData.observe(this, AnchorListObserver(model, this))
        model.errorLiveData.observe(this, Observer<DlThrowable> {
            // Views are touched only while isAlive() holds. Both indicators are stopped whichever
            // request failed. The error view replaces the list only when the adapter is empty, so
            // a failed load-more keeps the items already shown.
            if (isAlive()) {
                mXRefreshView.finishRefresh()
                mXRefreshView.finishLoadMore()
                if (adapter?.isEmpty() == true) {
                    mXRefreshView.showErrorView()
                }
            }
        })
        viewModel = model
    }

    // Used for the initial load and for retry: it switches to the loading state, then restarts
    // paging through the view model's reset.
    private fun loadData() {
        mXRefreshView.showLoadingView()
        viewModel?.reset()
    }

    // Pull-to-refresh does the same reset without switching to the loading view.
    private fun refreshData() {
        viewModel?.reset()
    }

    // Load more calls loadData without a reset. AnchorListObserver then replaces or appends
    // according to model.isFirstPage().
    private fun loadMoreData() {
        viewModel?.loadData()
    }

}
