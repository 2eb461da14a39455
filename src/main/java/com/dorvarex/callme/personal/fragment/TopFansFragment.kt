/*
 * Shows a paged list of fan users in a RecyclerView inside a refresh layout, and opens a chat with
 * a fan when their row is tapped. After the view is created, initView sets up the list and shows
 * the loading state. It then attaches the refresh, load-more and retry listeners, subscribes to
 * the view model's topFan data and requests the first page. Each result arrives in onDataLoaded,
 * which replaces or appends rows, advances page and picks the content, empty or error state. page
 * is the shared cursor that every request reads.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.commonresource.widget.RecycleViewDivider
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.widget.EmptyDataView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.TopFansViewModel
import com.dorvarex.callme.personal.adapter.TopFansAdapter
import com.dorvarex.callme.personal.model.FansUserBean
import com.dorvarex.callme.personal.model.FansUserEntity
import com.im.api.IIMUI
import kotlinx.android.synthetic.main.fragment_top_fans.*
import tv.athena.core.axis.AxisHub
import tv.athena.util.NetworkUtil

class TopFansFragment : BaseFragment() {

    private var viewModel: TopFansViewModel? = null
    private var adapter: TopFansAdapter? = null

    /**
     * Page number passed to the next request. It starts at 1, is reset to 1 by refresh and retry,
     * and is incremented only after a non-empty result.
     */
    private var page = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_top_fans, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Skips setup when the fragment is not attached, because the synthetic view references and
        // resources used below need a host.
        if (!isAdded || isDetached){
            return
        }
        adapter = TopFansAdapter()
        // Only FansUserBean rows open a chat. If the IM service is not registered or the builder
        // returns null, the tap does nothing.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is FansUserBean){
                AxisHub.getService(IIMUI::class.java)?.run {
                    applyChatActivityBuilder(context,item.uid)
                        ?.start()
                }


            }
        }

        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(
            RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL,
                DisplayUtils.dpToPx(0.3f), resources.getColor(R.color.transparent_08000000),
                DisplayUtils.dpToPx(62f), 0
            )
        )
        dating_refresh_layout
            .setEmptyTextAndImage(
                getString(R.string.str_lack_of_content), resources.getDrawable(
                    R.drawable.ic_state_layout_common_lack_content)
            )
        // Called while the adapter is still empty, so the loading view is shown rather than the
        // content view.
        updateState(EmptyDataView.Model.LOADING)
        initListeners()
        initViewModel()

    }

    private fun initViewModel(){
        viewModel = ViewModelProviders.of(this).get(TopFansViewModel::class.java)
        viewModel?.run {
            // Observation is tied to the view lifecycle. A null entity is ignored, so onDataLoaded
            // only receives the entity's list, which may itself be null.
            topFan.observe(viewLifecycleOwner, object : Observer<FansUserEntity?> {
                override fun onChanged(t: FansUserEntity?) {
                    if (isDetached || !isAdded) return
                    t?.let {
                        onDataLoaded(it.list)
                    }
                }

            })
        }

        requestFans()
    }

    private fun initListeners() {
        dating_refresh_layout.setEnableLoadMore(true)
        // Pull-to-refresh turns load-more back on, since an empty page may have turned it off, and
        // restarts from page 1 so the result replaces the list.
        dating_refresh_layout.setOnRefreshListener {
            dating_refresh_layout.setEnableLoadMore(true)
            page = 1
            requestFans()
        }
        // Load-more requests the current page, which already points one past the last page loaded.
        dating_refresh_layout.setOnLoadMoreListener {
            requestFans()
        }

        // Retry from the error view shows loading again and restarts from page 1.
        dating_refresh_layout.setRetryListener {
            updateState(EmptyDataView.Model.LOADING)
            page = 1
            requestFans()
        }
    }


    /**
     * Trace: the first load at page 1 with 20 rows replaces the data and sets page to 2. Load-more
     * then returns 15 rows, which are appended, and page becomes 3. An empty page after that ends
     * load-more and disables it. An empty result at page 1 shows the empty view. A null list
     * counts as a failure.
     */
    private fun onDataLoaded(list : ArrayList<FansUserBean>?){
        list?.let {
            if (it.isNotEmpty()) {
                if (isFirstPage()) {
                    adapter?.addData(list)
                    dating_refresh_layout.finishLoadMore()
                } else {
                    // A page 1 result, whether from the first load, a refresh or a retry, replaces
                    // any rows already shown.
                    adapter?.setNewData(list)
                }
                dating_refresh_layout.showContentView()
                page++
            } else {
                if (isFirstPage()) {
                    dating_refresh_layout.finishLoadMore()
                    // No more pages, so load-more stays off until the next refresh.
                    dating_refresh_layout.setEnableLoadMore(false)
                } else {
                    updateState(EmptyDataView.Model.NO_DATA)
                }
            }
        } ?: kotlin.run {
            // A failure while rows are shown only closes the load-more spinner and keeps the list.
            // With no rows, the error view depends on network availability.
            if (hasData()){
                dating_refresh_layout.finishLoadMore()
            }else if (!NetworkUtil.isNetworkAvailable(context)) {
                updateState(EmptyDataView.Model.NETWORK_ERROR)
            } else {
                updateState(EmptyDataView.Model.REQUEST_ERROR)

            }
        }
        // Always ends the refresh indicator, whatever the outcome.
        dating_refresh_layout.finishRefresh()
    }

    // true once at least one page has been loaded, i.e. the next result is appended
    private fun isFirstPage() = page > 1

    /**
     * Counts an absent adapter as zero rows.
     */
    private fun hasData() = (adapter?.itemCount?:0) > 0

    /**
     * State views replace the list only while it is empty. When rows are present, any requested
     * state falls back to the content view.
     */
    private fun updateState(model: EmptyDataView.Model){
        if(!hasData()) {
            if (model == EmptyDataView.Model.LOADING){
                dating_refresh_layout.showLoadingView(1000L)
            } else if (model == EmptyDataView.Model.NO_DATA){
                dating_refresh_layout.showCommonEmptyView()
            }else{
                dating_refresh_layout.showErrorView()
            }
        }else{
            dating_refresh_layout.showContentView()
        }

    }


    /**
     * Does nothing until initViewModel has assigned viewModel.
     */
    private fun requestFans(){
        viewModel?.requestTopFans(page)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
