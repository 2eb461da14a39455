// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.service;

import android.os.Message;
import java.util.ArrayList;
import tv.athena.core.sly.SlyBridge;
import tv.athena.service.api.event.UnicastMessage;

/** Delivers the backend's unicasts to ChatService. */
public class ChatService$$SlyBinder implements SlyBridge.IMessageHandler {

    private final ChatService target;

    /*package*/ ChatService$$SlyBinder(ChatService target, SlyBridge messageDispatcher) {
        this.target = target;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> msgList = new ArrayList<>();
        msgList.add(new SlyBridge.MessageEntry(UnicastMessage.class, true, false, 0L));
        return msgList;
    }

    @Override
    public void handlerMessage(Message msg) {
        if (msg.obj instanceof UnicastMessage) {
            target.onUnicast((UnicastMessage) msg.obj);
        }
    }
}
