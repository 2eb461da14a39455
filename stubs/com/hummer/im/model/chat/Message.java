// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat;

import com.hummer.im.HMR;
import com.hummer.im.model.chat.states.Init;
import com.hummer.im.model.id.AppSession;
import com.hummer.im.model.id.Group;
import com.hummer.im.model.id.Identifiable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A chat message: who sent it to whom, its content, its state and its extras. */
public class Message {

    /** Where a message is on its way: Init, Preparing, Delivering, then Archived or Failed; Revoked. */
    public abstract static class State {
        @Override
        public String toString() {
            return getClass().getSimpleName();
        }
    }

    private String uuid = UUID.randomUUID().toString();
    private Identifiable sender;
    private Identifiable receiver;
    private Content content;
    private State state = new Init();
    private long timestamp;
    private String appExtra;
    private PushContent pushContent;
    private Map<String, String> kvExtra = new HashMap<>();

    public Message() {
    }

    public Message(Identifiable receiver, Content content) {
        this.sender = HMR.getMe();
        this.receiver = receiver;
        this.content = content;
        this.timestamp = System.currentTimeMillis();
    }

    /** The one the chat of this message is with. */
    public Identifiable getTarget() {
        if (receiver instanceof Group || receiver instanceof AppSession || HMR.isMe(sender)) return receiver;
        return sender;
    }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public Identifiable getSender() { return sender; }
    public void setSender(Identifiable sender) { this.sender = sender; }
    public Identifiable getReceiver() { return receiver; }
    public void setReceiver(Identifiable receiver) { this.receiver = receiver; }
    public Content getContent() { return content; }
    public void setContent(Content content) { this.content = content; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getAppExtra() { return appExtra; }
    public void setAppExtra(String appExtra) { this.appExtra = appExtra; }
    public PushContent getPushContent() { return pushContent; }
    public void setPushContent(PushContent pushContent) { this.pushContent = pushContent; }
    public Map<String, String> getKvExtra() { return kvExtra; }
    public void setKvExtra(Map<String, String> kvExtra) { this.kvExtra = kvExtra; }

    @Override
    public String toString() {
        return "Message{" + uuid + ", " + sender + " -> " + receiver + ", " + content + ", " + state + "}";
    }
}
