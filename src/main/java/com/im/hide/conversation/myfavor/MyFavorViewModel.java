/*
 * Loads favored-user pages through ConversationRepository and publishes each outcome on one
 * LiveData that both list screens observe. A successful response delivers its list; when
 * isSyncEnabled is false, the list is first enriched with per-user bonus tips. A failed or
 * incomplete response publishes null, which the screens treat as an error. Every result is posted
 * with postValue, so the callbacks may run off the main thread.
 */
package com.im.hide.conversation.myfavor;

import androidx.lifecycle.MutableLiveData;

import com.selnovel.service.callback.IMessageCallback3;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.commonresource.request.CommonResourceRequest;
import com.dorvarex.callme.framework.util.AppConfig2;
import com.dorvarex.callme.framework.viewmodle.BaseViewModel;
import com.dorvarex.callme.framework.viewmodle.RequestResult;
import com.im.hide.conversation.ConversationRepository;
import com.im.hide.conversation.model.MyFavorUser;
import com.im.hide.conversation.model.MyFavorUserRsp;
import com.im.hide.conversation.protocol.ProtocolResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyFavorViewModel extends BaseViewModel {
    private ConversationRepository repository = new ConversationRepository();
    /**
     * Holds only the latest page, not the accumulated list; the screens decide whether to append
     * or replace it.
     */
    private MutableLiveData<List<MyFavorUser>> users = new MutableLiveData<>();

    public void loadFavorList(int page) {
        // request comes from BaseViewModel and calls back with the RequestResult for this page.
        request(repository.getMyFavorUserList(page), result -> {
            onFavorListResult(result);
        });
    }

    private void onFavorListResult(RequestResult resource) {
        // Counts as success only when the result, its payload, a zero code, the inner response and
        // its list are all present; an empty list still passes and is published as empty.
        if (resource != null && resource.data != null && ((ProtocolResponse) resource.data).code == 0 && ((ProtocolResponse) resource.data).data != null && ((MyFavorUserRsp) ((ProtocolResponse) resource.data).data).getList() != null) {
            if (!AppConfig2.INSTANCE.isSyncEnabled()){
                fetchBonusTips(((MyFavorUserRsp) ((ProtocolResponse) resource.data).data).getList());
            }else {
                users.postValue(((MyFavorUserRsp) ((ProtocolResponse) resource.data).data).getList());
            }
        } else {
            users.postValue(null);
        }
    }

    private void fetchBonusTips(List<MyFavorUser> myFavorUsers) {
        // Collects uids in list order for a single batch bonus request; the same user objects are
        // updated and then posted.
        List<Long> request_uids = new ArrayList<>();
        for (MyFavorUser entry : myFavorUsers) {
            request_uids.add(entry.uid);
        }
        CommonResourceRequest.INSTANCE.batchGetUserBonus(request_uids, new IMessageCallback3() {
            @Override
            public void onMessageSuccess(@Nullable Object o, int i, @NotNull String s) {
                handleBonus((Map<Long, BonusTipsBean>) o, i, s);
            }

            private void handleBonus(@Nullable Map<Long, BonusTipsBean> longBonusBonusTipsBeanMap, int i, @NotNull String s) {
                // Users missing from the map get a null bonus, and a null map leaves every entry
                // unchanged; either way the list is posted.
                if (longBonusBonusTipsBeanMap != null) {
                    for (MyFavorUser entry : myFavorUsers) {
                        entry.mBonusTipsBean = longBonusBonusTipsBeanMap.get(entry.uid);
                    }
                }
                users.postValue(myFavorUsers);
            }

            @Override
            public void onMessageFail(int i, @Nullable Exception e) {
                // A failed bonus request still posts the list without tips, so the page still
                // reaches the screen.
                users.postValue(myFavorUsers);
            }
        });
    }

    public MutableLiveData<List<MyFavorUser>> getUsers() {
        return users;
    }
}
