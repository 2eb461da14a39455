/*
 * Shows a paged, pull-to-refresh list of favored users on a full screen and opens a chat when a
 * row is tapped. onCreate inflates the layout and builds the list, then gets MyFavorViewModel,
 * then attaches listeners and starts the first request. Refresh, load-more, retry and the first
 * load all call loadFavorList with the shared page counter. Each result comes back through the
 * users LiveData into showResult, which replaces rows, appends rows, ends paging, or shows an
 * empty or error view. page is the next page to ask for and only advances on a non-empty result.
 */
package com.im.hide.conversation.myfavor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.platform.BaseActivity;
import tv.athena.util.NetworkUtil;
import com.dorvarex.callme.framework.widget.DatingStateLayout;
import com.dorvarex.callme.framework.widget.EmptyDataView;
import com.im.hide.ResourceIds;
import com.im.hide.conversation.model.MyFavorUser;
import com.im.hide.ui.ChatActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import kotlin.Unit;

public class MyFavorListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyFavorListAdapter adapter;
    private DatingStateLayout stateLayout;
    private MyFavorViewModel viewModel;
    /**
     * Next page to request; while it is 1, the next non-empty result replaces the list instead of
     * being appended to it.
     */
    private int page = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFavorListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info("MyFavorListActivity", "onCreate");
        // Order matters: initViewModel already draws the loading state on stateLayout, which the
        // layout step creates, and initListeners needs both the adapter and the view model.
        initContentView(savedInstanceState);
        initViewModel(savedInstanceState);
        initListeners();
    }

    private void initContentView(@Nullable Bundle savedInstanceState) {
        setContentView(ResourceIds.LayoutRes2.my_favor_list_activity);
        initRecyclerView();
    }

    private void initViewModel(@Nullable Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(MyFavorViewModel.class);
        // With no rows yet this shows the loading view; showEmptyState falls back to the content
        // view when rows exist.
        showEmptyState(EmptyDataView.Model.LOADING);
    }

    private void initListeners() {
        stateLayout.setEnableLoadMore(true);

        stateLayout.setOnRefreshListener(this::onRefresh);
        stateLayout.setOnLoadMoreListener(this::onLoadMore);
        stateLayout.setRetryListener(this::onRetry);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        // The observer is tied to this activity's lifecycle and is attached before the first
        // request below, so that request's result reaches showResult.
        viewModel.getUsers().observe(this, new Observer<List<MyFavorUser>>() {
            @Override
            public void onChanged(@Nullable List<MyFavorUser> data) {
                handleResult(data);
            }

            private void handleResult(@Nullable List<MyFavorUser> data) {
                showResult(data);
            }
        });

        viewModel.loadFavorList(page);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Load-more is switched on again because an empty later page turns it off; page restarts
        // at 1 so the result replaces the rows.
        stateLayout.setEnableLoadMore(true);
        page = 1;
        viewModel.loadFavorList(page);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the current page, which showResult has already moved past the last loaded one;
        // after pages 1 and 2 have loaded, page is 3.
        viewModel.loadFavorList(page);
    }

    /**
     * Returns Unit.INSTANCE so the method fits the Kotlin function type the retry listener takes.
     */
    private Unit onRetry() {
        showEmptyState(EmptyDataView.Model.LOADING);
        page = 1;
        viewModel.loadFavorList(page);
        return Unit.INSTANCE;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from this.adapter rather than the callback parameter of the same name; a null item
        // opens nothing.
        @Nullable MyFavorUser user = this.adapter.getItem(position);

        if (user != null) {
            ChatActivity.ChatActivityIntentBuilder builder = new ChatActivity.ChatActivityIntentBuilder(this, user.uid);
            builder.setAvatarUrl(user.avatar);
            builder.setNickName(user.nickname);
            builder.start();
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        view.getId();
        @Nullable MyFavorUser user = this.adapter.getItem(position);
        if (user == null) {
            return;
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(ResourceIds.IdRes2.recyclerView);
        stateLayout = findViewById(ResourceIds.IdRes2.xrefreshview);

        adapter = new MyFavorListAdapter();
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * True once a first page has been shown, so later results are appended instead of replacing
     * the list.
     */
    private boolean hasLoadedPage() {
        return page > 1;
    }

    private boolean hasData() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    /**
     * A non-null list is a successful response and null a failed one. Example: the first load
     * returns 20 users at page 1, so rows are replaced and page becomes 2; load-more then returns
     * 20 more, which are appended, and page becomes 3; an empty page 3 ends paging.
     */
    private void showResult(@Nullable List<MyFavorUser> data) {
        if (data != null) {
            if (!data.isEmpty()) {
                if (hasLoadedPage()) {
                    adapter.addData(data);
                    stateLayout.finishLoadMore(true, false);
                } else {
                    adapter.setNewData(data);
                }
                page++;
                stateLayout.showContentView();

            } else {
                // An empty list after at least one page means the list is complete, so the footer
                // is closed and load-more is turned off.
                if (hasLoadedPage()) {
                    stateLayout.finishLoadMore(true, false);
                    stateLayout.setEnableLoadMore(false);
                } else {
                    // An empty first page clears old rows so that showEmptyState sees no data and
                    // shows the empty view.
                    adapter.setNewData(null);
                    showEmptyState(EmptyDataView.Model.NO_DATA);
                }
            }

        } else {
            // A failure while rows are shown keeps them and only stops the load-more indicator;
            // page does not advance, so the next load-more asks for the same page again.
            if (hasData()) {
                stateLayout.finishLoadMore(true, false);

            } else {
                // With no rows to keep, connectivity decides between the network error and the
                // request error view.
                if (!NetworkUtil.isAvailable(this)) {
                    showEmptyState(EmptyDataView.Model.NETWORK_ERROR);
                } else {
                    showEmptyState(EmptyDataView.Model.REQUEST_ERROR);
                }
            }
        }

        // Runs for every outcome so the pull-to-refresh indicator is always closed.
        stateLayout.finishRefresh(true);
    }

    /**
     * Changes the screen only while the adapter is empty; with rows present, any model just shows
     * the content. LOADING shows the loading view, NO_DATA the empty view, and any other model the
     * error view.
     */
    private void showEmptyState(EmptyDataView.Model model) {
        if (!hasData()) {
            if (model == EmptyDataView.Model.LOADING) {
                stateLayout.showLoadingView(1000L);
            } else if (model == EmptyDataView.Model.NO_DATA) {
                stateLayout.showMemberEmptyView();
            } else {
                stateLayout.showErrorView();
            }

        } else {
            stateLayout.showContentView();
        }
    }
}
