/*
 * Shows the user's call records as a paged list with pull-to-refresh, load-more and retry. Every
 * request goes through loadPage, and every answer comes back through the LiveData observer into
 * updateList. The page counter and the loading flag are shared by these paths: loadPage sets
 * loading, the observer clears it, and updateList advances page only when a non-empty page
 * arrives. The loading, empty and error views appear only while the adapter holds no items.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvarex.callme.commonresource.widget.RecycleViewDivider
import com.dorvarex.callme.framework.platform.BaseActivity
import tv.athena.util.NetworkUtil
import com.dorvarex.callme.framework.widget.EmptyDataView
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.live.adapter.CallRecordAdapter
import com.dorvarex.guestclient.live.adapter.CallRecordBean
import com.dorvarex.guestclient.utils.DisplayUtils
import com.dorvarex.guestclient.viewmodel.CallRecordModel
import kotlinx.android.synthetic.main.activity_call_record.*

/**
 * 通话记录
 *
 * @property linearLayoutManager LinearLayoutManager
 */
class CallRecordActivity : BaseActivity() {
    // Number of the next page to request. It is reset to 1 on refresh or retry and incremented
    // after each non-empty result, so it is 2 once the first page has loaded.
    private var page = 1
    lateinit var linearLayoutManager: LinearLayoutManager
    private var viewModel: CallRecordModel? = null
    private var adapter: CallRecordAdapter? = null
    // True while a request is running. It is set by loadPage and cleared by the observer, so at
    // most one request runs at a time.
    private var loading = false

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CallRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.LayoutRes2.activity_call_record)
        initViews()
        initViewModel()
        initListeners()
    }

    private fun initViews() {
        tool_bar?.setTitle(AppResources.String.call_records)
        tool_bar?.setNavigationIcon(AppResources.GuestR.back_black)
        tool_bar?.setNavigationOnClickListener {
            finish()
        }

        adapter = CallRecordAdapter(this)

        linearLayoutManager = LinearLayoutManager(this)
        recycler_view.run {
            layoutManager = linearLayoutManager
            adapter = this@CallRecordActivity.adapter
            addItemDecoration(
                RecycleViewDivider(
                    this@CallRecordActivity,
                    LinearLayoutManager.HORIZONTAL,
                    DisplayUtils.dp2px(1f),
                    resources.getColor(AppResources.Color.transparent_08000000),
                    DisplayUtils.dp2px(67f),
                    0
                )
            )
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CallRecordModel::class.java).apply {
            // Any response ends the running request. A null response is passed on as a null list,
            // so updateList treats it as a failure.
            getCallRecords.observe(this@CallRecordActivity, Observer { response ->
                loading = false
                if (response != null) {
                    updateList(response.list)
                } else {
                    updateList(null)
                }
            })
        }
        mXRefreshView.setEmptyTextAndImage(
            getString(AppResources.String.str_call_record_empty),
            getDrawable(AppResources.GuestR.ic_state_layout_common_lack_content)
        )

        showState(EmptyDataView.Model.LOADING)
        loadPage(1)
    }

    private fun initListeners() {
        mXRefreshView.setEnableLoadMore(true)
        // Re-enables load-more, which an empty later page may have turned off, and restarts from
        // page 1.
        mXRefreshView.setOnRefreshListener {
            mXRefreshView.setEnableLoadMore(true)
            page = 1
            loadPage(1)
        }
        mXRefreshView.setOnLoadMoreListener {
            loadPage(page)
        }

        mXRefreshView.setRetryListener {
            showState(EmptyDataView.Model.LOADING)
            page = 1
            loadPage(1)
        }
    }

    // A call made while a request is running is dropped, not queued.
    private fun loadPage(page: Int) {
        if (!loading) {
            loading = true
            viewModel?.loadCallRecords(page)
        }
    }


    // Non-empty lists replace the list on the first page and extend it on later pages. An empty
    // later page ends paging, an empty first page shows the empty view, and a null list counts as
    // a failure. Example: page 1 brings 20 records, so setRecords runs and page becomes 2; the
    // next load-more brings an empty list, so load-more is finished and disabled.
    private fun updateList(list: ArrayList<CallRecordBean>?) {
        if (list != null) {
            if (list.isNotEmpty()) {
                if (isNotFirstPage()) {
                    adapter?.appendRecords(list)
                    mXRefreshView.finishLoadMore()
                } else {
                    adapter?.setRecords(list)
                }
                page++
                mXRefreshView.showContentView()
            } else {
                if (isNotFirstPage()) {
                    mXRefreshView.finishLoadMore()
                    mXRefreshView.setEnableLoadMore(false)
                } else {
                    adapter?.setRecords(list)
                    showState(EmptyDataView.Model.NO_DATA)
                }
            }
        } else {
            // When records are already shown, a failed request only stops the load-more spinner
            // and keeps the content.
            if (hasItems()) {
                mXRefreshView.finishLoadMore()
            } else {
                // A missing connection and a failed request each get their own error view.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showState(EmptyDataView.Model.NETWORK_ERROR)
                } else {
                    showState(EmptyDataView.Model.REQUEST_ERROR)
                }
            }
        }
        // Runs on every path, so a pending pull-to-refresh indicator always stops.
        mXRefreshView.finishRefresh()
    }

    // True once a non-empty page has arrived, because page only grows past 1 in updateList.
    private fun isNotFirstPage() = page > 1

    private fun hasItems(): Boolean {
        adapter?.let {
            if (it.itemCount > 0) {
                return true
            }
        }
        return false
    }

    // These states apply only to an empty list. When records exist, any state falls back to the
    // content view.
    private fun showState(state: EmptyDataView.Model) {
        if (!hasItems()) {
            when (state) {
                EmptyDataView.Model.LOADING -> {
                    mXRefreshView.showLoadingView(1000)
                }
                EmptyDataView.Model.NO_DATA -> {
                    mXRefreshView.showCommonEmptyView()
                }
                else -> {
                    mXRefreshView.showErrorView()
                }
            }
        } else {
            mXRefreshView.showContentView()
        }
    }


}
