/*
 * Shows the managers of the channel given by topSid in a dialog anchored to the bottom of the
 * screen, and lets each one be removed. onCreateView builds the list and the status layout, and
 * only then does onViewCreated start requestManagerList. Its reply replaces userInfoList and the
 * adapter data, and switches the status layout to error, empty or content. A row's cancel action
 * sends editChannelManager with false for that user. On success, removeUserAt drops the user from
 * userInfoList and updateView re-evaluates the empty state.
 */
package com.dorvarex.live.admin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.widget.dialog.BaseDialog;
import com.dorvarex.live.R;
import com.dorvarex.live.admin.adapter.ManagerListAdapter;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfUser;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.component.business.channel.request.ChannelAdminRequest;
import tv.athena.live.utils.Logger2;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.ResponseMessage;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.NetworkUtil;
import tv.athena.util.common.ScreenUtils;
import tv.athena.util.toast.ToastUtil;

public class UserManagerListFragment extends BaseDialog {

    private static String TAG = "UserManagerListFragment";

    private RecyclerView recyclerView;
    private ManagerListAdapter adapter;
    PageStatusLayout statusLayout;
    /**
     * Null until the first successful load; each load replaces it, and each successful cancel
     * removes one entry from it.
     */
    private List<LpfUser.UserInfo> userInfoList;
    /**
     * topSid is also kept in the arguments, so a fragment recreated by the system restores it
     * in onCreate.
     */
    private long topSid = 0L;

    /**
     * topSid is a boxed Long, so passing null throws NullPointerException when it is unboxed into
     * the field.
     */
    public static UserManagerListFragment newInstance(Long topSid) {
        UserManagerListFragment fragment = new UserManagerListFragment();
        fragment.topSid = topSid;
        Bundle args = new Bundle();
        args.putLong("topSid", topSid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument wins over the field; the field's current value is only the fallback
            // when the key is absent.
            topSid = getArguments().getLong("topSid", topSid);
        }
        setStyle(BaseDialog.STYLE_NORMAL, R.style.dialog_fragment_up_down);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_admin_user_manager_list, container, false);

        // initViews must run here, before onViewCreated calls requestManagerList, because the
        // request uses statusLayout and adapter.
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        requestManagerList();
    }


    private void initViews(View view) {

        Logger2.log(TAG, "mTopSid = " + topSid);

        recyclerView = view.findViewById(R.id.manager_list_rv);
        statusLayout = view.findViewById(R.id.status_layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ManagerListAdapter(getContext());
        // Only the cancel action is handled; clickItem is left empty, so tapping a row does
        // nothing.
        adapter.setListener(new ManagerListAdapter.OnManagerListener() {

            @Override
            public void cancelManager(@NotNull LpfUser.UserInfo userInfo) {
                cancelManager2(userInfo);
            }

            @Override
            public void clickItem(@NotNull LpfUser.UserInfo userInfo) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        statusLayout.setEmptyImage(R.drawable.img_no_one);
        statusLayout.setEmptyText(R.string.live_adminlist_null);
        ((TextView)view.findViewById(statusLayout.getEmptyTextView())).setTextColor(Color.parseColor("#bbbbbb"));
        statusLayout.setContentLayout(recyclerView);
        // The refresh action reruns the whole request, including the topSid, context and network
        // checks.
        statusLayout.setRefreshListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestManagerList();
            }
        });

    }

    /**
     * index must be a valid position in userInfoList; the only caller passes an indexOf result
     * already checked to be at least 0. After the full refresh, updateView gets the new count.
     * Removing the last remaining manager leaves 0 items and shows the empty layout.
     */
    private void removeUserAt(int index) {
        if (userInfoList != null) {
            userInfoList.remove(index);
        }

        adapter.notifyDataSetChanged();
        updateView(adapter.getItemCount());
    }

    /**
     * Failures only log and toast; the list stays as it was and no reload is made.
     */
    private void cancelManager2(final LpfUser.UserInfo userInfo) {

        long uid = userInfo.uid;
        ChannelAdminRequest.editChannelManager(this.topSid, uid, false, new ServiceUtils.CallBack<LpfChannel.EditChannelManagerResp>(){

            @Override
            public void onMessageFail(@NotNull ServiceFailResult result, @org.jetbrains.annotations.Nullable Exception e) {
                Logger2.log(UserManagerListFragment.TAG, "cancelManager fail,code:" + result.getCode() + ",reason:" + result.getReason());
                ToastUtil.show(R.string.live_operate_failed);
            }

            @Override
            public void onMessageSuccess(@NotNull ResponseMessage<LpfChannel.EditChannelManagerResp> response) {
                LpfChannel.EditChannelManagerResp resp = response.getMessage();
                if (resp != null && resp.code == 0) {
                    Logger2.log(UserManagerListFragment.TAG, "cancelManager success");
                    ToastUtil.show(R.string.live_operate_success);
                    // The position is looked up when the reply arrives, not when the row was
                    // tapped, because a reload in between may have replaced userInfoList. If the
                    // user is no longer found, indexOf gives -1 and nothing is removed.
                    int index = userInfoList == null ? -1 : userInfoList.indexOf(userInfo);
                    if (index >= 0) {
                        removeUserAt(index);
                    }
                } else {
                    Logger2.log(UserManagerListFragment.TAG, "cancelManager fail,code:" + resp.code + ",reason:" + resp.message);
                    ToastUtil.show(R.string.live_operate_failed);
                }
            }

            @NotNull
            @Override
            public LpfChannel.EditChannelManagerResp get() {
                return new LpfChannel.EditChannelManagerResp();
            }
        });
    }

    private void requestManagerList() {

        // Without a positive topSid, or while detached from a context, nothing is requested and
        // the status layout keeps its current state.
        if (topSid <= 0 || getContext() == null) {
            return;
        }

        // Offline, the error layout shows the network message instead of the generic failure text,
        // and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            statusLayout.showErrorLayout(getString(com.dorvarex.live.R.string.network_error));
            return;
        }

        statusLayout.showLoadingayout();

        ChannelAdminRequest.getChannelManagers(topSid, new ServiceUtils.CallBack<LpfChannel.GetChannelManagersResp>() {
            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
                Logger2.log(TAG, "query onMessageFail");
                // On failure, the error layout is shown with its refresh action.
                showRequestError();
            }

            @Override
            public void onMessageSuccess(ResponseMessage<LpfChannel.GetChannelManagersResp> resp) {
                // A null wrapper or a nonzero body code both end in the generic error layout, and
                // the previous list data stays in place.
                if (resp == null) {
                    showRequestError();
                    return;
                }

                if (resp.getMessage().code != 0) {
                    showRequestError();
                    return;
                }

                LpfChannel.ChannelManager[] managers = resp.getMessage().channelManagers;
                List<LpfUser.UserInfo> userInfoLis = new ArrayList<>();
                // A missing managers array counts as no managers, which later leads to the empty
                // layout. Otherwise each manager adds its userInfo in reply order, so three
                // managers give a three-item list.
                if (managers != null) {
                    for (int i = 0; i < managers.length; i++) {
                        userInfoLis.add(managers[i].userInfo);
                    }
                }

                // The reply always replaces the adapter data, so an empty reply clears the list.
                // The final view state is taken from the adapter count.
                userInfoList = userInfoLis;
                adapter.setData(userInfoList);
                if (userInfoLis.size() > 0) {
                    Logger2.log(TAG, "userInfoList.size=" + userInfoLis.size());
                }
                Logger2.log(TAG, "requestManagerList success userInfoLis=" + userInfoLis.size());
                updateView(adapter.getItemCount());

            }

            @Override
            public LpfChannel.GetChannelManagersResp get() {
                return new LpfChannel.GetChannelManagersResp();
            }
        });
    }

    /**
     * Count 0 shows the empty layout and any other count the content layout; the loading and error
     * layouts are entered elsewhere.
     */
    private void updateView(int sizeCount) {
        if (sizeCount == 0) {
            statusLayout.showEmptyLayout();
            Logger2.log(TAG, "updateView itemCount is null");
        } else {
            Logger2.log(TAG, "updateView showContentLayout");
            statusLayout.showContentLayout();
        }
    }

    /**
     * Every request failure uses the live_operate_failed text, unlike the network text used when
     * offline.
     */
    private void showRequestError() {
        statusLayout.showErrorLayout(statusLayout.getContext().getString(R.string.live_operate_failed));
    }

    /**
     * Applied on every resume: bottom gravity, full width and half the screen height, so a 2340 px
     * screen gives a dialog 1170 px tall.
     */
    @Override
    public void onResume() {
        super.onResume();
        //dialogFragment默认是居中，可以调整位置
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        //dialogFragment默认宽度是 WindowManager.LayoutParams.WRAP_CONTENT
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() / 2);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    protected String getDialogTag() {
        return "UserManagerListFragment";
    }

}
