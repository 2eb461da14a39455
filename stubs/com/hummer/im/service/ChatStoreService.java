// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.service;

import com.hummer.im.Error;
import com.hummer.im.HMR;
import com.hummer.im.model.Chat;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.chat.store.FetchingClauses;
import com.hummer.im.model.chat.store.RemovingClauses;
import com.hummer.im.model.id.Identifiable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open user's chats and their messages, in memory, with listeners for chats and for the
 * messages of each chat. Incoming messages pass the app's filter before they are stored.
 */
public class ChatStoreService {

    public interface Filter {
        boolean shouldAcceptMessage(Message message);
    }

    public interface ChatListener {
        default void afterCreatingChat(Chat chat) {
        }

        default void beforeRemovingChat(Chat chat) {
        }

        default void afterUpdateChat(Chat chat) {
        }

        default void afterUpdateChats(List<Chat> chats) {
        }
    }

    public interface MessageListener {
        void afterAddingMessage(Chat chat, Message message);
    }

    private final Map<Identifiable, Chat> chats = new LinkedHashMap<>();
    private final Map<Identifiable, List<Message>> messages = new LinkedHashMap<>();
    private final List<ChatListener> chatListeners = new CopyOnWriteArrayList<>();
    private final Map<Identifiable, List<MessageListener>> messageListeners = new LinkedHashMap<>();
    private volatile Filter filter;

    public synchronized void clear() {
        chats.clear();
        messages.clear();
    }

    public void setChatFilter(Filter chatFilter) {
        filter = chatFilter;
    }

    public Filter getChatFilter() {
        return filter;
    }

    public synchronized Chat getChat(Identifiable target) {
        return chats.get(target);
    }

    /** All chats, the latest first. */
    public synchronized List<Chat> getChats() {
        List<Chat> list = new ArrayList<>(chats.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        return list;
    }

    public void createChat(Identifiable target, HMR.CompletionArg<Chat> completion) {
        if (HMR.getState() != HMR.State.Opened) {
            completion.onFailed(notOpened());
            return;
        }
        Chat chat;
        boolean created = false;
        synchronized (this) {
            chat = chats.get(target);
            if (chat == null) {
                chat = new Chat(target);
                chats.put(target, chat);
                messages.put(target, new ArrayList<>());
                created = true;
            }
        }
        if (created) {
            for (ChatListener l : chatListeners) l.afterCreatingChat(chat);
        }
        completion.onSuccess(chat);
    }

    public void updateChat(Chat chat, HMR.Completion completion) {
        synchronized (this) {
            if (!chats.containsKey(chat.getTarget())) {
                fail(completion, new Error(4004, "no chat " + chat.getTarget()));
                return;
            }
            chats.put(chat.getTarget(), chat);
        }
        chatUpdated(chat);
        succeed(completion);
    }

    public void removeChat(Chat chat, HMR.Completion completion) {
        for (ChatListener l : chatListeners) l.beforeRemovingChat(chat);
        synchronized (this) {
            chats.remove(chat.getTarget());
            messages.remove(chat.getTarget());
        }
        succeed(completion);
    }

    public void resetUnread(Chat chat, HMR.Completion completion) {
        Chat stored = getChat(chat.getTarget());
        chat.setUnreadNum(0);
        if (stored != null && stored.getUnreadNum() != 0) {
            stored.setUnreadNum(0);
            chatUpdated(stored);
        }
        succeed(completion);
    }

    /** Stores the message in the chat, replacing the one of the same uuid. */
    public void addOrUpdateMessage(Chat chat, Message message, HMR.Completion completion) {
        Chat stored;
        synchronized (this) {
            stored = chats.get(chat.getTarget());
            if (stored == null) {
                fail(completion, new Error(4004, "no chat " + chat.getTarget()));
                return;
            }
            List<Message> list = messages.get(chat.getTarget());
            int index = indexOf(list, message.getUuid());
            if (index >= 0) list.set(index, message);
            else list.add(message);
            if (stored.getLatestMsg() == null || stored.getLatestMsg().getTimestamp() <= message.getTimestamp()) {
                stored.setLatestMsg(message);
                stored.setTimestamp(Math.max(stored.getTimestamp(), message.getTimestamp()));
            }
        }
        for (MessageListener l : listenersOf(chat.getTarget())) l.afterAddingMessage(stored, message);
        chatUpdated(stored);
        succeed(completion);
    }

    public void removeMessages(Chat chat, RemovingClauses clauses, HMR.Completion completion) {
        synchronized (this) {
            List<Message> list = messages.get(chat.getTarget());
            if (list != null) {
                if (clauses.getOne() == null) list.clear();
                else {
                    int index = indexOf(list, clauses.getOne());
                    if (index >= 0) list.remove(index);
                }
                Chat stored = chats.get(chat.getTarget());
                if (stored != null) stored.setLatestMsg(list.isEmpty() ? null : list.get(list.size() - 1));
            }
        }
        succeed(completion);
    }

    /** Up to clauses.limit messages of the chat before clauses.before, oldest first. */
    public void fetchMessages(Chat chat, FetchingClauses clauses, HMR.CompletionArg<List<Message>> completion) {
        List<Message> page;
        synchronized (this) {
            List<Message> list = messages.get(chat.getTarget());
            if (list == null) {
                completion.onSuccess(new ArrayList<>());
                return;
            }
            int end = clauses.before == null ? list.size() : indexOf(list, clauses.before.getUuid());
            if (end < 0) end = list.size();
            page = new ArrayList<>(list.subList(Math.max(0, end - clauses.limit), end));
        }
        completion.onSuccess(page);
    }

    public void addChatListener(ChatListener listener) {
        chatListeners.add(listener);
    }

    public void removeChatListener(ChatListener listener) {
        chatListeners.remove(listener);
    }

    public synchronized void addMessageListener(Chat chat, MessageListener listener) {
        List<MessageListener> list = messageListeners.get(chat.getTarget());
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            messageListeners.put(chat.getTarget(), list);
        }
        list.add(listener);
    }

    public synchronized void removeMessageListener(Chat chat, MessageListener listener) {
        List<MessageListener> list = messageListeners.get(chat.getTarget());
        if (list != null) list.remove(listener);
    }

    /** A message that reached the open user: filtered, stored in its chat, counted unread. */
    void receive(Message message) {
        Filter f = filter;
        if (f != null && !f.shouldAcceptMessage(message)) return;
        Identifiable target = message.getTarget();
        Chat chat;
        synchronized (this) {
            chat = chats.get(target);
        }
        if (chat == null) {
            createChat(target, new HMR.CompletionArg<Chat>() {
                public void onSuccess(Chat arg) {
                }

                public void onFailed(Error err) {
                }
            });
            chat = getChat(target);
            if (chat == null) return;
        }
        chat.setUnreadNum(chat.getUnreadNum() + 1);
        addOrUpdateMessage(chat, message, null);
    }

    private synchronized List<MessageListener> listenersOf(Identifiable target) {
        List<MessageListener> list = messageListeners.get(target);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    private void chatUpdated(Chat chat) {
        for (ChatListener l : chatListeners) {
            l.afterUpdateChat(chat);
            l.afterUpdateChats(Collections.singletonList(chat));
        }
    }

    private static int indexOf(List<Message> list, String uuid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid().equals(uuid)) return i;
        }
        return -1;
    }

    static Error notOpened() {
        return new Error(HMR.ERROR_NOT_OPENED, "HMR is not opened");
    }

    private static void succeed(HMR.Completion completion) {
        if (completion != null) completion.onSuccess();
    }

    private static void fail(HMR.Completion completion, Error error) {
        if (completion != null) completion.onFailed(error);
    }
}
