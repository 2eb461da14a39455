// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model;

import com.hummer.im.model.chat.Message;
import com.hummer.im.model.id.Identifiable;

/** A conversation with one target: its latest message, unread count and time. */
public class Chat {
    private final Identifiable target;
    private long unreadNum;
    private Message latestMsg;
    private long timestamp;

    public Chat(Identifiable target) {
        this.target = target;
        this.timestamp = System.currentTimeMillis();
    }

    public Identifiable getTarget() { return target; }
    public long getUnreadNum() { return unreadNum; }
    public void setUnreadNum(long unreadNum) { this.unreadNum = unreadNum; }
    public Message getLatestMsg() { return latestMsg; }
    public void setLatestMsg(Message latestMsg) { this.latestMsg = latestMsg; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public String toString() {
        return "Chat{" + target + ", unread " + unreadNum + "}";
    }
}
