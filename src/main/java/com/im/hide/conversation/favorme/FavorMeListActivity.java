/*
 * Shows a paged list of FavorMeUser entries from FavorMeViewModel in a pull-to-refresh list, and
 * opens a chat with a tapped user. The page counter decides both what is requested and how a
 * result is applied: each non-empty result advances it, so a page above 1 means the next result is
 * appended, while refresh and retry reset it to 1 so the result replaces the list. One LiveData
 * observer receives every result, with null for a failed load, and handleData turns it into the
 * list, empty or error state and stops the refresh and load-more indicators.
 */
package com.im.hide.conversation.favorme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvarex.callme.framework.platform.BaseActivity;
import tv.athena.util.NetworkUtil;
import com.dorvarex.callme.framework.widget.DatingStateLayout;
import com.dorvarex.callme.framework.widget.EmptyDataView;
import com.im.hide.conversation.model.FavorMeUser;
import com.im.hide.ResourceIds.Ids;
import com.im.hide.ResourceIds.Layouts;
import com.im.hide.ui.ChatActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import kotlin.Unit;

public class FavorMeListActivity extends BaseActivity {

    private FavorMeViewModel viewModel;

    private RecyclerView recyclerView;
    private DatingStateLayout stateLayout;
    private FavorMeListAdapter adapter;
    /**
     * Next page to request; starts at 1, is advanced only in handleData after a non-empty result,
     * and is reset to 1 by refresh and retry.
     */
    private int page = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, FavorMeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must come first, because initRecyclerView sets stateLayout and adapter, which
        // showState and setupListeners use.
        initLayout(savedInstanceState);
        initViewModel(savedInstanceState);
        setupListeners();
    }

    private void initLayout(Bundle savedInstanceState) {
        setContentView(Layouts.favor_me_list_activity);
        initRecyclerView();
    }

    private void initViewModel(Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(FavorMeViewModel.class);
        showState(EmptyDataView.Model.LOADING);
    }

    private void setupListeners() {
        stateLayout.setEnableLoadMore(true);

        stateLayout.setOnRefreshListener(this::onRefresh);
        stateLayout.setOnLoadMoreListener(this::onLoadMore);
        stateLayout.setRetryListener(this::retry);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);


        // The observer is registered before the first request so that its result reaches
        // handleData.
        viewModel.getFavorMeUsers().observe(this, this::onDataChanged);
        viewModel.loadFavorMeUsers(page);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        stateLayout.setEnableLoadMore(true);
        // Resetting page to 1 makes isLoadMore false, so the result replaces the list instead of
        // being appended. Load more is re-enabled because an earlier empty page may have turned it
        // off.
        viewModel.loadFavorMeUsers(page = 1);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // page already points past the last page received, e.g. 2 once the first page has arrived.
        viewModel.loadFavorMeUsers(page);
    }

    /**
     * Returns Unit because the retry listener takes a Kotlin function that returns Unit.
     */
    private Unit retry() {
        showState(EmptyDataView.Model.LOADING);
        viewModel.loadFavorMeUsers(page = 1);
        return Unit.INSTANCE;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row from the adapter field, not from the parameter of the same name.
        FavorMeUser favorMeUser = (FavorMeUser) this.adapter.getItem(position);
        if(null != favorMeUser) {
            ChatActivity.ChatActivityIntentBuilder builder = new ChatActivity.ChatActivityIntentBuilder(this, favorMeUser.uid);
            builder.setAvatarUrl(favorMeUser.avatar);
            builder.setNickName(favorMeUser.nickname);
            builder.start();
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        FavorMeUser favorMeUser = (FavorMeUser) this.adapter.getItem(position);
        if(null != favorMeUser) {
            // Liking sends the row's uid to the view model.
            if(id == Ids.like_btn) {
                likeUser(favorMeUser.uid);
            } else if(id == Ids.avatar) {

             }
        }
    }

    private void onDataChanged(List<FavorMeUser> favorMeUsers) {
        handleData(favorMeUsers);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(Ids.recyclerView);
        stateLayout = findViewById(Ids.xrefreshview);
        adapter = new FavorMeListAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void likeUser(long uid) {
        viewModel.loadReplyFavorMeResult(uid);
    }

    /**
     * True once a page has arrived since the last reset, e.g. page 2 after the first load.
     */
    private boolean isLoadMore() {
        return page > 1;
    }

    private boolean hasData() {
        return null != adapter && adapter.getItemCount() > 0;
    }

    /**
     * Handles each result from the view model: a non-null list means the request succeeded, and
     * null means it failed.
     */
    private void handleData(List<FavorMeUser> ret) {
        //数据请求结束
        if (ret != null) {
            if (!ret.isEmpty()) {
                //当前是加载更多还是第一次加载
                if (isLoadMore()) {
                    adapter.addData(ret);
                    stateLayout.finishLoadMore(true, false);
                } else {
                    adapter.setNewData(ret);

                }
                // Advances only after rows arrive, so an empty or failed page is requested again
                // next time.
                page++;
                stateLayout.showContentView();
            } else {
                // An empty page after the first means the list is complete, so load more is
                // finished and turned off until a refresh.
                if(isLoadMore()) {
                    //没有更多数据
                    stateLayout.finishLoadMore(true, false);
                    stateLayout.setEnableLoadMore(false);
                } else {
                    //无数据
                    adapter.setNewData(ret);
                    showState(EmptyDataView.Model.NO_DATA);
                }
            }
        } else {
            // A failure with rows on screen keeps them and only stops the load-more indicator; the
            // error views are used only for an empty list.
            if (hasData()) {
                stateLayout.finishLoadMore(true, false);
            } else {
                if(!NetworkUtil.isAvailable(this)) {
                    showState(EmptyDataView.Model.NETWORK_ERROR);
                } else {
                    showState(EmptyDataView.Model.REQUEST_ERROR);
                }
            }
        }
        // Runs for every result so that the pull-to-refresh indicator stops whatever came back.
        stateLayout.finishRefresh(true);
    }

    /**
     * Once the adapter holds rows, every requested state shows the content instead, so a loading
     * or error state never covers a filled list.
     */
    private void showState(EmptyDataView.Model state) {
        if (!hasData()) {
            if (state == EmptyDataView.Model.LOADING) {
                stateLayout.showLoadingView(1000L);
            } else if (state == EmptyDataView.Model.NO_DATA) {
                stateLayout.showMemberEmptyView();
            } else {
                stateLayout.showErrorView();
            }
        } else {
            stateLayout.showContentView();
        }
    }
}
