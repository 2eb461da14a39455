/*
 * Shows the same paged favored-user list inside a host screen, with actions wired for the row,
 * avatar, nickname and invite-call views. onViewCreated sets up views, then the view model, then
 * listeners, then an RxBus subscription. The first load, pull-to-refresh, load-more, retry, a
 * RefreshEvent and becoming visible again each call loadFavorList with the shared page counter.
 * Results come back through the users LiveData into showResult, which replaces rows, appends them
 * or ends paging, and advances page only on a non-empty list. firstLoad keeps onVisible from
 * reloading until a first page of rows has been shown.
 */
package com.im.hide.conversation.myfavor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvarex.callme.commonresource.event.RefreshEvent;
import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.platform.BaseFragment;
import com.dorvarex.callme.framework.rxbus.RxBus;
import tv.athena.util.NetworkUtil;
import com.dorvarex.callme.framework.widget.DatingStateLayout;
import com.dorvarex.callme.framework.widget.EmptyDataView;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.dorvarex.callme.statistic.IEventReporter;
import com.dorvarex.guestclient.IGuestClientService;
import com.im.hide.ResourceIds;
import com.im.hide.conversation.model.MyFavorUser;
import com.im.hide.ui.ChatActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class MyFavorListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MyFavorListAdapter adapter;
    private DatingStateLayout stateLayout;
    private MyFavorViewModel viewModel;
    private int page = 1;
    /**
     * Stays true until a non-empty first page has replaced the list; onVisible reloads only after
     * that.
     */
    private boolean firstLoad = true;

    public static MyFavorListFragment newInstance() {
        return new MyFavorListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.info("MyFavorListFragment", "onCreateView");
        // Uses the same layout as MyFavorListActivity, so both find the list and the state layout
        // by the same ids.
        View view = inflater.inflate(ResourceIds.LayoutRes2.my_favor_list_activity, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views come first because initViewModel draws the loading state on stateLayout and
        // initListeners uses the adapter and the view model.
        initViews(view);
        initViewModel();
        initListeners();
        subscribeEvents();
    }

    private void subscribeEvents() {
        // RefreshEvent posts are moved to the main thread before page is reset and a reload
        // starts; the subscription is handed to addDisposable.
        addDisposable(RxBus.getInstance().toObservable(RefreshEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onRefreshEvent(event);
        }));
    }

    private void onRefreshEvent(RefreshEvent event) throws Exception{
        reloadData();
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MyFavorViewModel.class);
        showEmptyState(EmptyDataView.Model.LOADING);
    }

    private void initListeners() {
        stateLayout.setEnableLoadMore(true);

        stateLayout.setOnRefreshListener(this::onRefresh);
        stateLayout.setOnLoadMoreListener(this::onLoadMore);
        stateLayout.setRetryListener(this::onRetry);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        // Bound to the view's lifecycle rather than the fragment's, so each observer lasts only as
        // long as the view it updates.
        viewModel.getUsers().observe(getViewLifecycleOwner(), new Observer<List<MyFavorUser>>() {
            @Override
            public void onChanged(@Nullable List<MyFavorUser> data) {
                handleResult(data);
            }

            private void handleResult(@Nullable List<MyFavorUser> data) {
                showResult(data);
            }
        });

        // Starts the first request; its result also clears firstLoad if it contains rows.
        viewModel.loadFavorList(page);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        stateLayout.setEnableLoadMore(true);
        page = 1;
        viewModel.loadFavorList(page);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        viewModel.loadFavorList(page);
    }

    private Unit onRetry() {
        showEmptyState(EmptyDataView.Model.LOADING);
        page = 1;
        viewModel.loadFavorList(page);
        return Unit.INSTANCE;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the callback's adapter; a missing adapter or a null item does
        // nothing.
        if (adapter == null || adapter.getItem(position) == null) {
            return;
        }
        openChat((MyFavorUser) adapter.getItem(position));
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        @Nullable MyFavorUser user = this.adapter.getItem(position);
        if (user == null) {
            return;
        }

        // The avatar and nickname open the user's personal page and report a click event, and the
        // invite-call view starts a live-room invite; other ids do nothing.
        if (id == ResourceIds.IdRes2.avatar || id == ResourceIds.IdRes2.my_favor_nickname) {
            tv.athena.core.axis.AxisHub.getService(IPersonalPageService.class).toPersonalPage(getContext(), user.uid, -1);
            tv.athena.core.axis.AxisHub.getService(IEventReporter.class).reportEvent("10702", "0001", null);
        } else if(id == ResourceIds.IdRes2.iconInviteCall){
            inviteLive(user);
        }
    }

    @Override
    public void onVisible() {
        // Reloads page 1 whenever the fragment becomes visible, but only after a first page of
        // rows has been shown; before that, the request from initListeners, retry and refresh do
        // the loading.
        if (!firstLoad) {
            page = 1;
            viewModel.loadFavorList(page);
        }
    }

    private void openChat(MyFavorUser user) {
        if (user != null) {
            ChatActivity.ChatActivityIntentBuilder builder = new ChatActivity.ChatActivityIntentBuilder(getContext(), user.uid);
            builder.setAvatarUrl(user.avatar);
            builder.setNickName(user.nickname);
            builder.start();
        }
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(ResourceIds.IdRes2.recyclerView);
        stateLayout = view.findViewById(ResourceIds.IdRes2.xrefreshview);

        adapter = new MyFavorListAdapter();
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private boolean hasLoadedPage() {
        return page > 1;
    }

    private boolean hasData() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    private void showResult(@Nullable List<MyFavorUser> data) {
        if (data != null) {
            if (!data.isEmpty()) {
                if (hasLoadedPage()) {
                    adapter.addData(data);
                    stateLayout.finishLoadMore(true, false);
                } else {
                    adapter.setNewData(data);
                    // Marks the first shown page, which enables reloads from onVisible; later
                    // replacements set it to false again with no further effect.
                    firstLoad = false;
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
            // page does not advance, so load-more retries the same page.
            if (hasData()) {
                stateLayout.finishLoadMore(true, false);

            } else {
                // With nothing shown, no connection gives the error view, while a failure with a
                // connection shows the same empty view as an empty list.
                if (!NetworkUtil.isNetworkConnected(getContext())) {
                    showEmptyState(EmptyDataView.Model.NETWORK_ERROR);
                } else {
                    showEmptyState(EmptyDataView.Model.NO_DATA);
                }
            }
        }

        // Runs for every outcome so the pull-to-refresh indicator is always closed.
        stateLayout.finishRefresh(true);
    }

    /**
     * Changes the screen only while the adapter is empty; LOADING shows the loading view, NO_DATA
     * the empty view, any other model the error view, and with rows present the content is shown.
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

    private void inviteLive(MyFavorUser user) {
        // Passes the user's uid and nickname, with fixed arguments, to the guest client service,
        // which opens the invite screen from the host activity.
        tv.athena.core.axis.AxisHub.getService(IGuestClientService.class).startInviteLiveRoomActivity(getActivity(), user.uid, user.nickname, 3, true);
    }

    private void reloadData() {
        // Same reset as pull-to-refresh, except that load-more is not switched back on here.
        page = 1;
        viewModel.loadFavorList(page);
    }
}
