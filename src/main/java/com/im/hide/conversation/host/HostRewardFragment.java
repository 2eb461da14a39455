/*
 * Shows a paged list of conversation items, taken from a view model shared with the host activity,
 * inside a state layout with pull-to-refresh, retry, loading and empty views. Each load goes
 * through loadConversations, which asks the view model for one page. The list LiveData replaces
 * the adapter data, and the completion LiveData either asks for the next page or stops. The page
 * and loading fields are the shared state: loading blocks overlapping requests until a completion
 * event clears it. Taps open chats or profiles, and a long press on a type 0 item offers deletion.
 */
package com.im.hide.conversation.host;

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

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.dorvarex.callme.commonresource.event.AnchorGainCoinsEvent;
import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.platform.BaseFragment;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.widget.DatingStateLayout;
import com.dorvarex.callme.framework.widget.dialog.CommonDialog;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.dorvarex.callme.statistic.IEventReporter;
import com.im.api.IIMUI;
import com.im.api.chat.ChatEntryBuilder;
import com.im.hide.ResourceIds;
import com.im.hide.conversation.model.ConversationItem;
import com.im.hide.conversation.widget.HostRewardHeaderLayout;
import com.im.hide.ui.ChatActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import tv.athena.core.axis.AxisHub;
import tv.athena.core.sly.SlyDispatcher;

/**
 * 心动时刻
 */
public class HostRewardFragment extends BaseFragment {
    private HostConversationViewModel viewModel;

    private HostRewardHeaderLayout headerLayout;
    private DatingStateLayout stateLayout;
    private RecyclerView recyclerView;

    private HostConversationListAdapter adapter;

    /**
     * Starts true and is cleared only when a non-empty list arrives, so refreshPage does nothing
     * until content has been shown once.
     */
    private boolean needsReload = true;
    /**
     * 1-based page index; refreshes reset it to 1 and the completion observer increments it.
     */
    private int page = 1;
    /**
     * Set when a page request is sent and cleared only in mLoadingEventObserver. A refresh made
     * while it is set still resets page to 1 but sends no request.
     */
    private boolean loading = false;

    /**
     * Public entry for reloading from page 1, active only after a non-empty list has been
     * displayed.
     */
    public void refreshPage() {
        if (!needsReload) {
            loadConversations(true);
        }
    }

    public static HostRewardFragment newInstance() {
        return new HostRewardFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout.fragment_host_reward, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        headerLayout = view.findViewById(ResourceIds.id.host_reward_header_layout);
        stateLayout = view.findViewById(ResourceIds.id.content_xrv);
        recyclerView = view.findViewById(ResourceIds.id.content_rcv);

        stateLayout.setEnableLoadMore(false);
        // The loading view stays until the list observer switches to the content or empty state.
        stateLayout.showLoadingView(0L);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new HostConversationListAdapter(2);

        // Scoped to the activity, so any fragment of the same activity that asks for
        // HostConversationViewModel gets this same instance and its LiveData.
        viewModel = ViewModelProviders.of(getActivity()).get(HostConversationViewModel.class);

        recyclerView.setAdapter(adapter);

        // Adds one header to the adapter, which is what the getHeaderLayoutCount() == 1 check in
        // the list observer counts.
        adapter.addHeaderView(new HostRewardHeaderLayout(getContext()));

        bindListeners();

        observeGainCoinsEvent();
        // Paired with the unsubscribe in onDestroyView so the dispatcher drops this fragment once
        // its view is gone.
        SlyDispatcher.INSTANCE.subscribe(this);
    }

    private void observeGainCoinsEvent() {
        // Events are moved to the main thread because the reload touches the adapter and view
        // state; the subscription goes to addDisposable.
        addDisposable(RxBus.getInstance().toObservable(AnchorGainCoinsEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGainCoins));
    }

    private void onGainCoins(AnchorGainCoinsEvent e) throws Exception {
        // An event can arrive while the fragment has no view; reloading then would touch views
        // that are not there, so it is ignored.
        if (getView() == null) {
            return;
        }
        loadConversations(true);
    }

    private void bindListeners() {
        // Both observers use the fragment as lifecycle owner, so they only receive updates while
        // it is active.
        viewModel.rewardItemsLiveData.observe(this, mConversationListObserver);
        viewModel.loadAllComplete.observe(this, mLoadingEventObserver);

        stateLayout.setOnRefreshListener(mOnRefreshListener);
        stateLayout.setRetryListener(mOnRetryListener);
        stateLayout.setEmptyTextAndImage(getString(ResourceIds.StringRes2.im_conversation_list_empty), getResources().getDrawable(ResourceIds.DrawableRes2.ic_state_layout_common_empty));

        adapter.setOnItemClickListener(mOnItemClickListener);
        adapter.setOnItemChildClickListener(mOnItemChildClickListener);
        adapter.setOnItemLongClickListener(mOnItemLongClickListener);
    }

    /**
     * Replaces the adapter data with each emitted list (null is treated as empty) and picks a
     * state. With one adapter header and zero items, the header layout is shown with the empty
     * view. With any items, the content is shown and needsReload becomes false. Otherwise the
     * empty view shows without the header layout.
     */
    private Observer<List<ConversationItem>> mConversationListObserver = list -> {
        Logger2.debug("HostRewardFragment", "mConversationListObserver");
        if (list == null) {
            list = Collections.emptyList();
        }

        adapter.setNewData(list);

        if (adapter.getHeaderLayoutCount() == 1 && list.size() == 0) {
            headerLayout.setVisibility(View.VISIBLE);
            stateLayout.showCommonEmptyView();
        } else if (list.size() > 0) {
            headerLayout.setVisibility(View.GONE);
            stateLayout.showContentView();
            needsReload = false;
        } else {
            headerLayout.setVisibility(View.GONE);
            stateLayout.showCommonEmptyView();
        }
        // Ends the pull-to-refresh indicator whichever state was chosen.
        stateLayout.finishRefresh(true);
    };

    /**
     * A false value means more pages remain, so the next page is requested at once and pages load
     * one after another until true arrives. Example: if page 3 reports true, page stays 3 and
     * load-more is turned off.
     */
    private Observer<Boolean> mLoadingEventObserver = isLoadComplete -> {
        // Cleared before the next request so the loadConversations call below is not blocked by
        // its own guard.
        loading = false;
        stateLayout.finishRefresh(true);
        stateLayout.finishLoadMore(true, false);
        if (!isLoadComplete) {
            page++;
            loadConversations(false);
        } else {
            stateLayout.setEnableLoadMore(false);
            Logger2.info("HostRewardFragment", "mLoadingEventObserver isLoadComplete true");
        }
    };

    /**
     * With refresh true, restarts from page 1; otherwise requests the current page. Nothing is
     * sent while a request is pending.
     */
    private void loadConversations(boolean refresh) {
        if (refresh) {
            page = 1;
        }
        if (!loading) {
            adapter.setEnableLoadMore(true);
            loading = true;
            viewModel.loadPage(page);
        }
    }

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            Logger2.debug("HostRewardFragment", "mOnRefreshListener");
            loadConversations(true);
        }
    };

    private Function0<Unit> mOnRetryListener = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            Logger2.debug("HostRewardFragment", "mOnRetryListener");
            // The loading view is shown again before reloading, so the retry state does not stay
            // on screen during the request.
            stateLayout.showLoadingView(500L);
            loadConversations(true);
            return Unit.INSTANCE;
        }
    };

    /**
     * Reports the event for every long press, but only type 0 items get the delete dialog.
     * Returning true marks the long press as handled.
     */
    private OnItemLongClickListener mOnItemLongClickListener = (adapter, view, position) -> {
        Logger2.debug("HostRewardFragment", "mOnItemLongClickListener");
        AxisHub.INSTANCE.getService(IEventReporter.class).reportEvent("10703", "0001", null);
        // The lambda's adapter parameter hides the field, so the field is reached through
        // HostRewardFragment.this to get a typed ConversationItem.
        ConversationItem item = HostRewardFragment.this.adapter.getItem(position);
        if (item.type == 0) {
            //显示删除框
            CommonDialog dialog = new CommonDialog(getActivity());
            //你要删除这个会话吗
            dialog.setTitle(getString(ResourceIds.StringRes2.ask_delete)).setContent(getString(ResourceIds.StringRes2.delete_desc));
            //取消          删除
            dialog.setPositive(getString(ResourceIds.StringRes2.cancel)).setNegative(getString(ResourceIds.StringRes2.delete));
            // The positive button carries the cancel text and only closes the dialog; the negative
            // button carries the delete text and removes the item through the view model.
            dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    viewModel.deleteConversation(item);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return true;
    };

    private OnItemClickListener mOnItemClickListener = (adapter, view, position) -> {
        Logger2.debug("HostRewardFragment", "mOnItemClickListener");
        ConversationItem item = HostRewardFragment.this.adapter.getItem(position);
        openConversation(item);
    };

    /**
     * Only taps on the avatar view are handled: type 0 opens the personal page, type 1 opens the
     * conversation, and other types do nothing.
     */
    private OnItemChildClickListener mOnItemChildClickListener = (adapter, view, position) -> {
        Logger2.debug("HostRewardFragment", "mOnItemChildClickListener");
        if (view.getId() == ResourceIds.id.conversation_icon_iv) {
            ConversationItem item = HostRewardFragment.this.adapter.getItem(position);
            if (item.type == 0) {
                AxisHub.INSTANCE.getService(IPersonalPageService.class).toPersonalPage(getContext(), item.id, -1);
                AxisHub.INSTANCE.getService(IEventReporter.class).reportEvent("10702", "0001", null);
            } else if (item.type == 1) {
                openConversation(item);
            }
        }
    };

    /**
     * For type 0, the chat is opened through the IIMUI builder, which may be null, and then
     * nothing opens. For type 1, only id 100001 opens ChatActivity with the item's identifiable.
     */
    private void openConversation(ConversationItem item) {
        if (item.type == 0) {
            ChatEntryBuilder builder = AxisHub.INSTANCE.getService(IIMUI.class).applyChatActivityBuilder(getContext(), item.id);
            if (null != builder) {
                builder.start();
            }
            AxisHub.INSTANCE.getService(IEventReporter.class).reportEvent("20404", "0001", null);
        } else if (item.type == 1 && item.id == 100001) {
            ChatActivity.ChatActivityIntentBuilder builder = new ChatActivity.ChatActivityIntentBuilder(getActivity(), item.id);
            builder.setIdentifiable(item.identifiable);
            builder.start();
        }

        // Runs for every item, including those for which no screen was opened, so such items are
        // still marked read and reported.
        viewModel.markAsRead(item);
        AxisHub.INSTANCE.getService(IEventReporter.class).reportEvent("10701", "0001", null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewModel != null) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && viewModel != null) {
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before super so the fragment stops receiving dispatches before its view is
        // torn down.
        SlyDispatcher.INSTANCE.unsubscribe(this);
        super.onDestroyView();
    }
}
