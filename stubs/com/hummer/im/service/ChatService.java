// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.service;

import android.util.Base64;
import com.dorvarex.callme.common.proto.nano.CommonPbConfig;
import com.hummer.im.Error;
import com.hummer.im.HMR;
import com.hummer.im.model.Chat;
import com.hummer.im.model.chat.Content;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.chat.contents.Audio;
import com.hummer.im.model.chat.contents.Image;
import com.hummer.im.model.chat.contents.Video;
import com.hummer.im.model.chat.states.Archived;
import com.hummer.im.model.chat.states.Delivering;
import com.hummer.im.model.chat.states.Failed;
import com.hummer.im.model.chat.states.Preparing;
import com.hummer.im.model.chat.states.Revoked;
import com.hummer.im.model.id.AppSession;
import com.hummer.im.model.id.Identifiable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.athena.core.sly.Sly;
import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.ResponseMessage;
import tv.athena.service.api.ServiceClient;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.event.UnicastMessage;

/**
 * Sends messages and hands on the ones received. A message to a user or group goes to the
 * service backend ("hummer_im" sendMessage) and moves Init, (Preparing for media,) Delivering,
 * then Archived or Failed, each step told to the message's state listeners; the backend pushes
 * the messages of the open user as unicasts, and those waiting while it was away are pulled on
 * open. A message to an app session stays local.
 */
public class ChatService {

    public static final String SERVER = "hummer_im";

    public interface MessageListener {
        void beforeSendingMessage(Message message);

        void afterSendingMessage(Message message);

        void beforeReceivingMessage(Message message);

        void afterReceivingMessage(Message message);

        void onRevokeMessage(Message message);
    }

    public interface StateListener {
        void onUpdateMessageState(Message message, Message.State state);
    }

    private final ChatStoreService store;
    private final List<MessageListener> allListeners = new CopyOnWriteArrayList<>();
    private final Map<Identifiable, List<MessageListener>> targetListeners = new HashMap<>();
    private final Map<String, List<StateListener>> stateListeners = new HashMap<>();

    public ChatService(ChatStoreService store) {
        this.store = store;
        Sly.INSTANCE.subscribe(this);
    }

    /** Listens to the messages of one target, or of all when target is null. */
    public synchronized void addMessageListener(Identifiable target, MessageListener listener) {
        if (target == null) {
            allListeners.add(listener);
            return;
        }
        List<MessageListener> list = targetListeners.get(target);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            targetListeners.put(target, list);
        }
        list.add(listener);
    }

    public synchronized void removeMessageListener(Identifiable target, MessageListener listener) {
        if (target == null) {
            allListeners.remove(listener);
            return;
        }
        List<MessageListener> list = targetListeners.get(target);
        if (list != null) list.remove(listener);
    }

    public synchronized void addStateListener(Message message, StateListener listener) {
        List<StateListener> list = stateListeners.get(message.getUuid());
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            stateListeners.put(message.getUuid(), list);
        }
        if (!list.contains(listener)) list.add(listener);
    }

    public synchronized void removeStateListener(Message message, StateListener listener) {
        List<StateListener> list = stateListeners.get(message.getUuid());
        if (list != null) list.remove(listener);
    }

    public void send(final Message message, final HMR.Completion completion) {
        if (HMR.getState() != HMR.State.Opened) {
            completion.onFailed(ChatStoreService.notOpened());
            return;
        }
        if (message.getSender() == null) message.setSender(HMR.getMe());
        if (message.getTimestamp() == 0L) message.setTimestamp(System.currentTimeMillis());
        for (MessageListener l : listenersOf(message.getTarget())) l.beforeSendingMessage(message);
        store.createChat(message.getTarget(), new HMR.CompletionArg<Chat>() {
            public void onSuccess(Chat chat) {
                store.addOrUpdateMessage(chat, message, null);
            }

            public void onFailed(Error err) {
            }
        });
        Content content = message.getContent();
        if (content instanceof Image || content instanceof Audio || content instanceof Video) {
            updateState(message, new Preparing(new Preparing.ScalarProgress(1f)));
        }
        updateState(message, new Delivering());
        if (message.getReceiver() instanceof AppSession) {
            delivered(message, completion);
            return;
        }
        final String json;
        try {
            json = encode(message).toString();
        } catch (JSONException e) {
            failed(message, new Error(2000, "can't encode " + e.getMessage()), completion);
            return;
        }
        call("sendMessage", json, new Reply() {
            public void onReply(int code, String msg, String data) {
                if (code == 0) delivered(message, completion);
                else failed(message, new Error(code, msg), completion);
            }
        });
    }

    /** Fetches the messages that waited for the open user at the backend. */
    public void pullMessages() {
        call("pullMessages", "{}", new Reply() {
            public void onReply(int code, String msg, String data) {
                if (code != 0 || data == null || data.isEmpty()) return;
                try {
                    JSONArray list = new JSONArray(data);
                    for (int i = 0; i < list.length(); i++) receive(decode(list.getJSONObject(i)));
                } catch (JSONException ignored) {
                }
            }
        });
    }

    /** A unicast of the backend: a message sent to the open user. */
    public void onUnicast(UnicastMessage unicast) {
        if (!SERVER.equals(unicast.getServiceName()) || !"message".equals(unicast.getFuncName())) return;
        if (HMR.getState() != HMR.State.Opened) return;
        try {
            receive(decode(new JSONObject(new String(unicast.getData(), "UTF-8"))));
        } catch (Exception ignored) {
        }
    }

    private void receive(Message message) {
        message.setState(new Archived());
        List<MessageListener> listeners = listenersOf(message.getTarget());
        for (MessageListener l : listeners) l.beforeReceivingMessage(message);
        store.receive(message);
        for (MessageListener l : listeners) l.afterReceivingMessage(message);
    }

    private void delivered(Message message, HMR.Completion completion) {
        updateState(message, new Archived());
        Chat chat = store.getChat(message.getTarget());
        if (chat != null) store.addOrUpdateMessage(chat, message, null);
        for (MessageListener l : listenersOf(message.getTarget())) l.afterSendingMessage(message);
        completion.onSuccess();
    }

    private void failed(Message message, Error error, HMR.Completion completion) {
        updateState(message, new Failed(error));
        Chat chat = store.getChat(message.getTarget());
        if (chat != null) store.addOrUpdateMessage(chat, message, null);
        completion.onFailed(error);
    }

    private void updateState(Message message, Message.State state) {
        message.setState(state);
        List<StateListener> list;
        synchronized (this) {
            List<StateListener> found = stateListeners.get(message.getUuid());
            list = found == null ? Collections.<StateListener>emptyList() : new ArrayList<>(found);
            if (state instanceof Archived || state instanceof Failed || state instanceof Revoked) {
                stateListeners.remove(message.getUuid());
            }
        }
        for (StateListener l : list) l.onUpdateMessageState(message, state);
    }

    private synchronized List<MessageListener> listenersOf(Identifiable target) {
        List<MessageListener> list = new ArrayList<>(allListeners);
        List<MessageListener> own = targetListeners.get(target);
        if (own != null) list.addAll(own);
        return list;
    }

    static JSONObject encode(Message message) throws JSONException {
        Content content = message.getContent();
        Content.Codec codec = Content.codecOf(content);
        if (codec == null) throw new JSONException("no codec for " + content);
        JSONObject kv = new JSONObject();
        for (Map.Entry<String, String> e : message.getKvExtra().entrySet()) kv.put(e.getKey(), e.getValue());
        return new JSONObject()
                .put("uuid", message.getUuid())
                .put("sender", message.getSender().key())
                .put("receiver", message.getReceiver().key())
                .put("type", codec.type())
                .put("content", Base64.encodeToString(codec.makePBBytes(content), Base64.NO_WRAP))
                .put("appExtra", message.getAppExtra() == null ? "" : message.getAppExtra())
                .put("timestamp", message.getTimestamp())
                .put("kvExtra", kv);
    }

    static Message decode(JSONObject json) throws JSONException {
        Message message = new Message();
        message.setUuid(json.getString("uuid"));
        message.setSender(Identifiable.parse(json.getString("sender")));
        message.setReceiver(Identifiable.parse(json.getString("receiver")));
        message.setContent(Content.decode(json.getInt("type"), Base64.decode(json.getString("content"), Base64.NO_WRAP)));
        String appExtra = json.optString("appExtra");
        message.setAppExtra(appExtra.isEmpty() ? null : appExtra);
        message.setTimestamp(json.optLong("timestamp"));
        JSONObject kv = json.optJSONObject("kvExtra");
        if (kv != null) {
            for (java.util.Iterator<String> it = kv.keys(); it.hasNext(); ) {
                String key = it.next();
                message.getKvExtra().put(key, kv.getString(key));
            }
        }
        return message;
    }

    private interface Reply {
        void onReply(int code, String msg, String data);
    }

    private static void call(String function, String json, final Reply reply) {
        CommonPbConfig.CommonPbRequest request = new CommonPbConfig.CommonPbRequest();
        request.data = json;
        ServiceClient.send("", SERVER, function, request, Collections.<String, String>emptyMap(),
                new IMessageCallback<CommonPbConfig.CommonPbResponse>() {
                    public CommonPbConfig.CommonPbResponse get() {
                        return new CommonPbConfig.CommonPbResponse();
                    }

                    public void onMessageSuccess(ResponseMessage<CommonPbConfig.CommonPbResponse> response) {
                        CommonPbConfig.CommonPbResponse body = response.getMessage();
                        reply.onReply(body.code, body.msg, body.data);
                    }

                    public void onMessageFail(ServiceFailResult errorCode, Exception ex) {
                        reply.onReply(1004, errorCode.getDescription(), null);
                    }
                });
    }
}
