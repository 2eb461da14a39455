package com.im.hide.conversation.favorme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.gift.WalletApi;
import com.selnovel.live.gift.bean.VipChangedListener;
import com.selnovel.live.gift.event.GiftEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.platform.BaseFragment;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.AppConfig2;
import tv.athena.util.NetworkUtil;
import com.dorvarex.callme.framework.widget.DatingStateLayout;
import com.dorvarex.callme.framework.widget.EmptyDataView;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.dorvarex.callme.statistic.IEventReporter;
import com.dorvarex.guestclient.IGuestClientService;
import com.im.api.IIMUI;
import com.im.hide.conversation.model.FavorMeUser;
import com.im.hide.ResourceIds.Ids;
import com.im.hide.ResourceIds.Layouts;
import com.im.hide.ui.ChatActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yy.blur.drawable.ViewBlurDrawable;
import com.yy.blur.drawable.RectDrawable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.AxisHub;
import tv.athena.service.api.event.UnicastMessage;

/**
 * Fragment form of the list that also handles VIP state: a blur cover, a purchase dialog and
 * unread count updates.
 */
public class FavorMeListFragment extends BaseFragment {

    private FavorMeViewModel viewModel;

    private RecyclerView recyclerView;
    private DatingStateLayout stateLayout;
    private FavorMeListAdapter adapter;
    /**
     * Next page to request; starts at 1 and advances only after a non-empty result.
     */
    private int page = 1;

    private BuyVipForFavorMeDialog vipDialog;
    private View rootView;
    private View blurView;
    private ViewBlurDrawable blurDrawable;

    //刷新过未读数量就不再刷新
    private boolean unreadUpdated;
    /**
     * Stays true until the first non-empty first-page result arrives.
     */
    private boolean firstLoad = true;
    //是否自动显示开通会员Dialog 标志位
    private boolean showVipDialogOnce = true;

    /**
     * When true, the blur cover is hidden, the dialog is dismissed and unread counts may be
     * pushed. It is set from the VIP callback, from gift events, or directly when sync is off.
     */
    private boolean locked;

    public static FavorMeListFragment newInstance(){
        return new FavorMeListFragment();
    }

    private VipChangedListener vipChangedListener = new VipChangedListener() {
        @Override
        public void onChanged(boolean vip) {
            // Callbacks are ignored while sync is off or the fragment is inactive.
            if (AppConfig2.INSTANCE.isSyncEnabled() && isAlive()){
                locked = vip;
                //更新模糊框
                updateBlurView();
                //加载会员接口数据
                viewModel.loadFavorMeUsers(page = 1);
                // Runs after locked is updated, so the dialog is shown or dismissed for the new
                // state.
                checkVipDialog();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger2.info("FavorMeListFragment", "onCreateView");
        return inflater.inflate(Layouts.favor_me_list_activity, container, false);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(FavorMeViewModel.class);
    }

    @Override
    public void onViewCreated(@NotNull View view, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribes before initViews, so handlers can fire while views are still null;
        // onGiftEvent checks blurView for that reason.
        registerRxBus();
        initViews(view);
        // viewModel must exist before setupListeners observes it.
        initViewModel();
        setupListeners();
    }

    private void registerRxBus() {
        addDisposable(RxBus.getInstance()
                .toObservable(GiftEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::forwardGiftEvent));
        addDisposable(RxBus.getInstance()
                .toObservable(UnicastMessage.class)
                .subscribe(this::onLikeMeEvent));
    }

    private void forwardGiftEvent(GiftEvent event) throws Exception {
        onGiftEvent(event);
    }

    private void onLikeMeEvent(UnicastMessage msg) throws Exception {
        // Only the likeMe function of this service triggers a reload.
        if("svc_callme_cast".equals(msg.getServiceName()) && "likeMe".equals(msg.getFunctionName())) {
            viewModel.loadFavorMeUsers(page = 1);
            //发送喜欢我的数量通知
            if(!locked) {
                RxBus.getInstance().post(new com.im.api.event.LikeMeEvent(1));
            }
        }
    }

    private void setupListeners() {
        stateLayout.setEnableLoadMore(true);
        stateLayout.setOnRefreshListener(this::onRefresh);
        stateLayout.setOnLoadMoreListener(this::onLoadMore);
        stateLayout.setRetryListener(this::retry);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        // The blur state is set before its click listener is wired and before loading.
        updateBlurView();
        blurView.setOnClickListener(this::onBlurClick);
        viewModel.getFavorMeUsers().observe(getViewLifecycleOwner(), this::onDataChanged);
        // The observer is attached first so the load result reaches handleData.
        checkVipAndLoad();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        stateLayout.setEnableLoadMore(true);
        viewModel.loadFavorMeUsers(page = 1);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        viewModel.loadFavorMeUsers(page);
    }

    private Unit retry() {
        showState(EmptyDataView.Model.LOADING);
        // Goes through the VIP check rather than loading directly, so with sync on the load waits
        // for the VIP callback.
        checkVipAndLoad();
        return Unit.INSTANCE;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the callback's adapter and returns when the position gives no item.
        if(null == adapter || null == adapter.getItem(position)) {
            return;
        }

        FavorMeUser user = (FavorMeUser) adapter.getItem(position);
        openChat(user);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        FavorMeUser favorMeUser = (FavorMeUser) this.adapter.getItem(position);
        if(null != favorMeUser) {
            // Avatar and nickname both open the profile and report the same event.
            if(id == Ids.avatar || id == Ids.favor_me_nickname) {
                AxisHub.AxisServiceHolder.getService(IPersonalPageService.class).toPersonalPage(getContext(), favorMeUser.uid, -1);
                AxisHub.AxisServiceHolder.getService(IEventReporter.class).reportEvent("10702", "0001", null);
            } else if(id == Ids.iconInviteCall) {
                inviteUser(favorMeUser);
            }
        }
    }

    private void onBlurClick(View view) {
        // The purchase dialog opens only with sync on and while not locked.
        if(AppConfig2.INSTANCE.isSyncEnabled() && !locked) {
            showVipDialog();
        }
    }

    private void onDataChanged(List<FavorMeUser> favorMeUsers) {
        handleData(favorMeUsers);
    }

    private void openChat(FavorMeUser user) {
        if(null != user) {
            ChatActivity.ChatActivityIntentBuilder builder = new ChatActivity.ChatActivityIntentBuilder(getContext(), user.uid);
            builder.setAvatarUrl(user.avatar);
            builder.setNickName(user.nickname);
            builder.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (blurDrawable != null) blurDrawable.destroy();
        // Pairs with the registration in checkVipAndLoad.
        AxisHub.AxisServiceHolder.getService(WalletApi.class).unRegisterVipChangedListener(vipChangedListener);
    }

    private void checkVipAndLoad() {
        // With sync on, nothing loads here; updateVipStatus leads to onChanged, which sets locked
        // and loads page 1.
        if (AppConfig2.INSTANCE.isSyncEnabled()){
            AxisHub.AxisServiceHolder.getService(WalletApi.class).registerVipChangedListener(vipChangedListener);
            //更新会员状态到本地
            AxisHub.AxisServiceHolder.getService(WalletApi.class).updateVipStatus();
        }else {
            // With sync off, the list is shown without blur and loaded at once.
            locked = true;
            updateBlurView();
            viewModel.loadFavorMeUsers(page = 1);
        }
    }

    private void initViews(View view) {
        rootView = view.findViewById(Ids.root_ll);
        blurView = view.findViewById(Ids.blur_view);
        recyclerView = view.findViewById(Ids.recyclerView);
        stateLayout = view.findViewById(Ids.xrefreshview);
        adapter = new FavorMeListAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void updateBlurView() {
        if(locked || !AppConfig2.INSTANCE.isSyncEnabled()) {
            if(blurView.getVisibility() != View.GONE) {
                blurView.setVisibility(View.GONE);
            }
        } else {
            // A BlurDrawable is built and event 10705 reported only when the cover goes from
            // hidden to visible, so repeated calls do neither. The drawable built before is freed.
            if(blurView.getVisibility() != View.VISIBLE) {
                blurView.setVisibility(View.VISIBLE);
                if (blurDrawable != null) blurDrawable.destroy();
                ViewBlurDrawable drawable = blurDrawable = new ViewBlurDrawable(blurView, rootView);
                drawable.setRadius(1);
                drawable.setRefreshIntervalMs(1000L);
                drawable.setTheme(RectDrawable.Theme.NORMAL);
                AxisHub.AxisServiceHolder.getService(IEventReporter.class).reportEvent("10705", "0002", null);
            }
        }
    }

    /**
     * 判断是否是加载更多
     * @return true代表是加载更多
     */
    private boolean isLoadMore() {
        return page > 1;
    }

    @Override
    public void onVisible() {

        //上一次是第一次打开, 且有数据, 更新未读数量
        if(!firstLoad && !unreadUpdated) {
            // The unread count is updated at most once, on a later visit, if the first load
            // produced rows.
            if(null != adapter && null != adapter.getData() && adapter.getData().size() > 0) {
                updateUnreadNum();
                unreadUpdated = true;
            }
        }
        // The dialog check runs on every visit; after the first load, each visit also reloads page
        // 1.
        checkVipDialog();
        if (!firstLoad){
            //刷新数据
            viewModel.loadFavorMeUsers(page = 1);
        }
    }

    private boolean hasData() {
        return null != adapter && adapter.getItemCount() > 0;
    }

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

                    stateLayout.showContentView();

                    //如果是第一次拉数据, 刷新未读数量
                    if(firstLoad) {
                        //刷新数量之后就不刷新了
                        if(isVisibleNow() && !unreadUpdated) {
                            updateUnreadNum();
                            unreadUpdated = true;
                        }
                        // Cleared even when the fragment is not visible, so later visits reload
                        // the list.
                        firstLoad = false;
                    }
                }
                page++;
            } else {
                if(isLoadMore()) {
                    //没有更多数据
                    stateLayout.finishLoadMore(true, false);
                    stateLayout.setEnableLoadMore(false);
                } else {
                    //无数据
                    blurView.setVisibility(View.GONE);
                    adapter.setNewData(null);
                    showState(EmptyDataView.Model.NO_DATA);
                }
            }
        } else {
            // A failure with rows already shown keeps them and only closes the load-more footer.
            if (hasData()) {
                stateLayout.finishLoadMore(true, false);
            } else {
                blurView.setVisibility(View.GONE);
                if(!NetworkUtil.isAvailable(getContext())) {
                    showState(EmptyDataView.Model.NETWORK_ERROR);
                } else {
                    // Unlike the activity, a failed request with a network present shows the empty
                    // view, not the error view.
                    showState(EmptyDataView.Model.NO_DATA);
                }
            }
        }
        // Runs after every branch: the refresh header stops, then the blur is recomputed from
        // locked.
        stateLayout.finishRefresh(true);
        updateBlurView();
    }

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

    private void dismissVipDialog() {
        //去开通会员的Dialog 消失
        if(null != vipDialog && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
    }

    private void showVipDialog() {

        // No dialog is shown once the host is finishing.
        if(isActivityFinishedOrDestroyed()) {
            return;
        }

        //弹去开通会员的Dialog
        if(null == vipDialog) {
            vipDialog = new BuyVipForFavorMeDialog(getActivity());
        }

        // If it is already showing, return so the listener is not replaced and the shown event is
        // not reported twice.
        if(vipDialog.isShowing()) {
            return;
        }

        // The listener is set again on each show; both buttons close the dialog.
        vipDialog.setListener(new BuyVipForFavorMeDialog.OnClickEventListener() {

            @Override
            public void onConfirm() {

                WalletApi wallet = AxisHub.AxisServiceHolder.getService(WalletApi.class);
                if (wallet != null) wallet.toVipPage(getContext(), 5);
                AxisHub.AxisServiceHolder.getService(IEventReporter.class).reportEvent("10707", "0001", null);
                vipDialog.dismiss();
            }

            @Override
            public void onCancel() {
                AxisHub.AxisServiceHolder.getService(IEventReporter.class).reportEvent("10708", "0001", null);
                vipDialog.dismiss();
            }
        });
        vipDialog.show();
        AxisHub.AxisServiceHolder.getService(IEventReporter.class).reportEvent("10706", "0002", null);
    }


    /**
     * 检查是否要显示去开通会员的dialog
     */
    private void checkVipDialog() {
        // Shown automatically only once per fragment instance, and only while not locked and
        // visible; when locked, any open dialog is dismissed.
        if(showVipDialogOnce && !locked && isVisibleNow()) {
            //未弹出过VipDialog,弹出VipDialog
            showVipDialog();
            showVipDialogOnce = false;
        } else if(locked) {
            //消失VipDialog
            dismissVipDialog();
        }
    }

    private void updateUnreadNum() {
        // The unread count is only pushed while locked.
        if(locked) {
            //更新喜欢我的未读数量
            AxisHub.AxisServiceHolder.getService(IIMUI.class).updateLikeMeUnreadNum(getActivity());
        }
    }

    private void inviteUser(FavorMeUser user) {
        AxisHub.AxisServiceHolder.getService(IGuestClientService.class).startInviteLiveRoomActivity(getActivity(), user.uid, user.nickname, 4, true);
    }

    private void onGiftEvent(GiftEvent event) {
        // blurView is null until initViews runs, so gift events before that are ignored.
        if(null != blurView) {
            // Any gift event sets locked.
            locked = true;
            updateBlurView();
            //这里把红点消掉
            updateUnreadNum();
        }
    }

}
