// Stand-in for the spidercrab log SDK's channel to the log server (outside code that can't be had):
// the log server's group pushes can't be had, so the channel keeps its groups and listeners and
// tells the listeners that it connected when opened.
package com.yy.spidercrab.mode;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SCLogChannel implements IChannelMode {
    private final Set<String> groups = new CopyOnWriteArraySet<>();
    private final Set<NotificationHandler> handlers = new CopyOnWriteArraySet<>();
    private final Set<StateChangedListener> listeners = new CopyOnWriteArraySet<>();
    private boolean open;

    @Override
    public void open() {
        open = true;
        for (StateChangedListener listener : listeners) {
            listener.onChannelConnected();
        }
    }

    @Override
    public void close() {
        if (open) {
            open = false;
            for (StateChangedListener listener : listeners) {
                listener.onChannelDisconnected();
            }
        }
    }

    @Override
    public void subscribeGroupcast(String group, Runnable done) {
        groups.add(group);
        if (done != null) done.run();
    }

    @Override
    public void unSubscribeGroupcast(String group, Runnable done) {
        groups.remove(group);
        if (done != null) done.run();
    }

    @Override
    public void addNotificationHandler(NotificationHandler handler) {
        handlers.add(handler);
    }

    @Override
    public void removeNotificationHandler(NotificationHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void addStateListener(StateChangedListener listener) {
        listeners.add(listener);
        if (open) listener.onChannelConnected();
    }

    @Override
    public void removeStateListener(StateChangedListener listener) {
        listeners.remove(listener);
    }
}
