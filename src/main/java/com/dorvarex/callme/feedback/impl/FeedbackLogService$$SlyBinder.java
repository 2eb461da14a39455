/*
 * Connects a FeedbackLogService to the SlyBridge dispatcher. messages() registers a single entry,
 * for UnicastMessage. handlerMessage passes each dispatched Message whose obj is a UnicastMessage
 * to the service's registerUnicast.
 */
package com.dorvarex.callme.feedback.impl;

import android.os.Message;

import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.service.api.event.UnicastMessage;

public class FeedbackLogService$$SlyBinder implements SlyBridge.IMessageHandler {

    private FeedbackLogService target;

    private SlyBridge messageDispatcher;

    /*package*/ FeedbackLogService$$SlyBinder(FeedbackLogService target, SlyBridge messageDispatcher) {
        this.target = target;
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> msgList = new ArrayList<>();
        //#1
        SlyBridge.MessageEntry item = new SlyBridge.MessageEntry(UnicastMessage.class, true, false, 0L);
        msgList.add(item);
        return msgList;
    }

    @Override
    public void handlerMessage(Message msg) {
        // A message with any other payload is ignored.
        if (msg.obj instanceof UnicastMessage) {
            target.registerUnicast((UnicastMessage) msg.obj);
        }
    }
}
