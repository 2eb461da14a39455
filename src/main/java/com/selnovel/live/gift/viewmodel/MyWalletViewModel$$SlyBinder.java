/*
 * Routes SlyBridge messages to a MyWalletViewModel: messages() registers one entry, for
 * PayCurrencyChargeEvent, and handlerMessage hands each message whose obj is that event to the
 * view model's onCurrencyChargeMessage. The view model and the dispatcher are both fixed when the
 * binder is built.
 */
package com.selnovel.live.gift.viewmodel;

import android.os.Message;

import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.revenue.api.event.PayCurrencyChargeEvent;

public class MyWalletViewModel$$SlyBinder implements SlyBridge.IMessageHandler {

    private MyWalletViewModel target;

    private SlyBridge messageDispatcher;

    /*package*/ MyWalletViewModel$$SlyBinder(MyWalletViewModel target, SlyBridge messageDispatcher) {
        this.target = target;
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> msgList = new ArrayList<>();
        //#1
        SlyBridge.MessageEntry item = new SlyBridge.MessageEntry(PayCurrencyChargeEvent.class, true, false, 0L);
        msgList.add(item);
        return msgList;
    }

    @Override
    public void handlerMessage(Message msg) {
        // A message carrying any other object, or a null obj, fails this instanceof check and is
        // ignored.
        if (msg.obj instanceof PayCurrencyChargeEvent) {
            target.onCurrencyChargeMessage((PayCurrencyChargeEvent) msg.obj);
        }
    }
}
