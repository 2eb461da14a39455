/*
 * Connects an EditPageFragment to SlyBridge. It subscribes to DeleteResourceMessage only and hands
 * each one to the fragment's onMessageEvent.
 */
package com.dorvarex.callme.personal.fragment;

import android.os.Message;

import com.dorvarex.callme.personal.message.DeleteResourceMessage;

import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class EditPageFragment$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Unlike the Kotlin binders, this holds the fragment directly rather than through a
     * WeakReference, so handlerMessage calls it without a null check.
     */
    private EditPageFragment target;

    private SlyBridge messageDispatcher;

    /*package*/ EditPageFragment$$SlyBinder(EditPageFragment target, SlyBridge messageDispatcher) {
        this.target = target;
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> msgList = new ArrayList<>();
        //#1
        SlyBridge.MessageEntry item = new SlyBridge.MessageEntry(DeleteResourceMessage.class, true, false, 0L);
        msgList.add(item);
        return msgList;
    }

    @Override
    public void handlerMessage(Message msg) {
        // instanceof is false for a null obj and for any other type, so those messages are
        // ignored.
        if (msg.obj instanceof DeleteResourceMessage) {
            target.onMessageEvent((DeleteResourceMessage) msg.obj);
        }
    }
}
