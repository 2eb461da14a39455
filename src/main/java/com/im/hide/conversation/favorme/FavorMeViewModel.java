package com.im.hide.conversation.favorme;

import androidx.lifecycle.MutableLiveData;

import com.dorvarex.callme.framework.viewmodle.BaseViewModel;
import com.dorvarex.callme.framework.viewmodle.RequestResult;
import com.im.hide.conversation.ConversationRepository;
import com.im.hide.conversation.model.FavorMeUser;
import com.im.hide.conversation.model.FavorMeUserRsp;
import com.im.hide.conversation.protocol.ProtocolResponse;

import com.selnovel.service.channel.ServiceMessenger;

import java.util.Collections;
import java.util.List;

/**
 * Loads pages of the users who like the current user; favorMeUsers carries each page's rows, or
 * null when a request fails.
 */
public class FavorMeViewModel extends BaseViewModel {
    private final ConversationRepository repository = new ConversationRepository();
    private final MutableLiveData<List<FavorMeUser>> favorMeUsers = new MutableLiveData<>();

    public void loadFavorMeUsers(int page) {
        request(repository.getFavorMeUserList(page), this::onFavorMeResult);
    }

    private void onFavorMeResult(RequestResult result) {
        ProtocolResponse<?> response = (ProtocolResponse<?>) result.data;
        if (response != null && response.code == 0 && response.data != null
                && ((FavorMeUserRsp) response.data).getList() != null) {
            favorMeUsers.setValue(((FavorMeUserRsp) response.data).getList());
        } else {
            favorMeUsers.setValue(null);
        }
    }

    /**
     * Likes back a user who likes the current user.
     */
    public void loadReplyFavorMeResult(long uid) {
        ServiceMessenger.INSTANCE.sendMap("callme_user", "likeUser", Collections.singletonMap("likeUid", uid), "", Collections.emptyMap());
    }

    public MutableLiveData<List<FavorMeUser>> getFavorMeUsers() {
        return favorMeUsers;
    }
}
