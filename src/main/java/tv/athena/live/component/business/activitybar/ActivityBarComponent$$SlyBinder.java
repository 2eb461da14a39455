/*
 * Routes SlyBridge messages to an ActivityBarComponent. It declares BroadcastMessage and
 * UnicastMessage as the handled types, then hands each incoming message object to the component
 * method that matches its runtime type. The component is held weakly, so the binder does not keep
 * it alive, and messages that arrive after it is collected are dropped.
 */
package tv.athena.live.component.business.activitybar;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.service.api.event.BroadcastMessage;
import tv.athena.service.api.event.UnicastMessage;

public class ActivityBarComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference <ActivityBarComponent> target;

    private SlyBridge messageDispatcher;

    ActivityBarComponent$$SlyBinder(ActivityBarComponent target, SlyBridge dispatcher){
        this.target = new WeakReference<ActivityBarComponent>(target);
        this.messageDispatcher = dispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> result = new ArrayList<>();
        
        result.add(new SlyBridge.MessageEntry(BroadcastMessage.class, true, false, 0L));

        result.add(new SlyBridge.MessageEntry(UnicastMessage.class, true, false, 0L));

        return result;
    }

    @Override
    public void handlerMessage(Message msg) {
        ActivityBarComponent bind = target.get();
        // The component has been garbage-collected, so the message is ignored.
        if(bind == null){
            return;
        }

        
        if(msg.obj instanceof BroadcastMessage){
            bind.onActivityBroadcastEvent((BroadcastMessage)msg.obj);
        }

        
        // A separate check rather than else-if, so each type test runs for every message.
        if(msg.obj instanceof UnicastMessage){
            bind.onActivityDataBroadcastEvent((UnicastMessage)msg.obj);
        }

    }
}
