package tv.athena.live.publicscreen.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.selnovel.live.publicscreen.IPublicScreenChatRoomApi;

import java.util.LinkedList;

import tv.athena.klog.api.LogWrapper;
import tv.athena.live.api.chatroom.ChatRoomApi;
import tv.athena.util.FP;

public class PublicScreenFragment extends BasePublicScreenFragment {
    protected Observer chatObserver;

    private static String logTag = "LiveRoomChatFragment";

    public static PublicScreenFragment newInstance() {
        return new PublicScreenFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogWrapper.info(logTag, "PublicScreenFragment onAttach");
    }

    private ChatRoomApi getChatRoomApi() {
        if (!(getActivity() instanceof IPublicScreenChatRoomApi)) {
            throw new IllegalStateException("the activity should implement IPublicScreenChatRoomApi");
        } else {
            return ((IPublicScreenChatRoomApi) getActivity()).getChatRoomApi();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        LogWrapper.info(logTag, "PublicScreenFragment onCreateView");
        chatObserver = o -> onChatMessage(o);
        if (getChatRoomApi() != null) {
            getChatRoomApi().observerChatMessageForever(chatObserver);
        }
        setupAutoScroll();
        return root;
    }

    private void onChatMessage(Object o) {
        if (o != null) {
            showMessages(FP.toList((LinkedList) o));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogWrapper.info(logTag, "PublicScreenFragment onDestroyView ");
        if (getChatRoomApi() != null) {
            getChatRoomApi().removeObserver(chatObserver);
        }
        chatObserver = null;
    }

    @Override
    public int getLastCount() {
        return getChatRoomApi().getLastCount();
    }

}
