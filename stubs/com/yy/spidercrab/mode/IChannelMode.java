// Stand-in for the spidercrab log SDK's channel to the log server (outside code that can't be had).
package com.yy.spidercrab.mode;

public interface IChannelMode {

    interface NotificationHandler {
        void onNotify(String service, String uri, byte[] data);
    }

    interface StateChangedListener {
        void onChannelConnected();

        void onChannelDisconnected();

        void onChannelBound();
    }

    void open();

    void close();

    void subscribeGroupcast(String group, Runnable done);

    void unSubscribeGroupcast(String group, Runnable done);

    void addNotificationHandler(NotificationHandler handler);

    void removeNotificationHandler(NotificationHandler handler);

    void addStateListener(StateChangedListener listener);

    void removeStateListener(StateChangedListener listener);
}
