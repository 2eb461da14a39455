/*
 * Hands SlyBridge messages to a BaseActivity. messages lists the single message type handled,
 * MatchUser, and handlerMessage calls the activity's onMatchingSuccess with each such message's
 * object.
 */
package com.dorvarex.callme.framework.platform;

import android.os.Message;

import com.dorvarex.callme.framework.bean.MatchUser;

import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class BaseActivity$$SlyBinder implements SlyBridge.IMessageHandler {

    private BaseActivity target;

    private SlyBridge messageDispatcher;

    /*package*/ BaseActivity$$SlyBinder(BaseActivity target, SlyBridge messageDispatcher) {
        this.target = target;
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> msgList = new ArrayList<>();
        //#1
        SlyBridge.MessageEntry item = new SlyBridge.MessageEntry(MatchUser.class, true, false, 0L);
        msgList.add(item);
        return msgList;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Any message whose obj is not a MatchUser, including a null obj, is ignored.
        if (msg.obj instanceof MatchUser) {
            target.onMatchingSuccess((MatchUser) msg.obj);
        }
    }
}
