// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im;

import android.content.Context;
import com.hummer.im.model.chat.Content;
import com.hummer.im.model.chat.contents.Audio;
import com.hummer.im.model.chat.contents.Image;
import com.hummer.im.model.chat.contents.Text;
import com.hummer.im.model.chat.contents.Video;
import com.hummer.im.model.id.Identifiable;
import com.hummer.im.model.id.User;
import com.hummer.im.service.BlacklistService;
import com.hummer.im.service.ChatService;
import com.hummer.im.service.ChatStoreService;

/**
 * The IM's entry: init, open for a user, close, and the services. While open, the user's chats
 * and messages are kept in memory; messages to and from other users go through the service
 * backend (see ServiceChannel).
 */
public final class HMR {

    public enum State { Closed, Opening, Opened, Closing }

    public interface Completion {
        void onSuccess();

        void onFailed(Error err);
    }

    public interface CompletionArg<T> {
        void onSuccess(T arg);

        void onFailed(Error err);
    }

    public static final int ERROR_NOT_OPENED = 1003;

    private static volatile State state = State.Closed;
    private static volatile User me;
    private static ServiceChannel channel;
    private static long appId;
    private static final ChatStoreService chatStoreService = new ChatStoreService();
    private static final ChatService chatService = new ChatService(chatStoreService);
    private static final BlacklistService blacklistService = new BlacklistService();

    private HMR() {
    }

    public static void registerChannel(ServiceChannel serviceChannel) {
        channel = serviceChannel;
    }

    public static void init(Context context, long id) {
        appId = id;
        Content.registerCodec(new Text.Codec());
        Content.registerCodec(new Image.Codec());
        Content.registerCodec(new Audio.Codec());
        Content.registerCodec(new Video.Codec());
        com.hummer.im._internals.log.Log.i("HMR", "init appId " + id);
    }

    /** Opens the IM for uid: its chats start empty and the messages waiting for it are fetched. */
    public static void open(long uid, String region, Object tokenProvider, Completion completion) {
        if (channel == null || appId == 0L) {
            completion.onFailed(new Error(ERROR_NOT_OPENED, "HMR is not initialized"));
            return;
        }
        state = State.Opening;
        me = new User(uid);
        chatStoreService.clear();
        blacklistService.clear();
        state = State.Opened;
        com.hummer.im._internals.log.Log.i("HMR", "opened uid " + uid + " in " + region);
        chatService.pullMessages();
        completion.onSuccess();
    }

    public static void close(Completion completion) {
        state = State.Closing;
        me = null;
        chatStoreService.clear();
        state = State.Closed;
        if (completion != null) completion.onSuccess();
    }

    public static State getState() {
        return state;
    }

    public static User getMe() {
        return me;
    }

    public static boolean isMe(Identifiable who) {
        User user = me;
        return user != null && user.equals(who);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == ChatStoreService.class) return (T) chatStoreService;
        if (clazz == ChatService.class) return (T) chatService;
        if (clazz == BlacklistService.class) return (T) blacklistService;
        return null;
    }
}
