/*
 * Bridges SlyBridge message delivery to RevenueService. messages() declares interest in
 * UnicastMessage and BroadcastMessage. handlerMessage then forwards each incoming Message whose
 * obj has one of those types to the matching RevenueService handler.
 */
package tv.athena.revenue.hide;

import android.os.Message;

import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.service.api.event.BroadcastMessage;
import tv.athena.service.api.event.UnicastMessage;

public class RevenueService$$SlyBinder implements SlyBridge.IMessageHandler {

    private RevenueService target;

    private SlyBridge messageDispatcher;

    /*package*/ RevenueService$$SlyBinder(RevenueService target, SlyBridge messageDispatcher) {
        this.target = target;
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> msgList = new ArrayList<>();
        //#1
        SlyBridge.MessageEntry item = new SlyBridge.MessageEntry(UnicastMessage.class, true, false, 0L);
        msgList.add(item);
        //#2
        SlyBridge.MessageEntry item2 = new SlyBridge.MessageEntry(BroadcastMessage.class, true, false, 0L);
        msgList.add(item2);
        return msgList;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Each check tests the runtime type of msg.obj on its own; objects of any other type are
        // ignored.
        if (msg.obj instanceof UnicastMessage) {
            target.serviceUnicast((UnicastMessage) msg.obj);
        }
        if (msg.obj instanceof BroadcastMessage) {
            target.serviceBroadcast((BroadcastMessage) msg.obj);
        }
    }
}
