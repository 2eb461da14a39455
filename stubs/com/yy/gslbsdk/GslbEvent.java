// Stand-in for the GSLB HttpDNS client's event relay (the client library can't be had).
package com.yy.gslbsdk;

public enum GslbEvent {
    INSTANCE;

    public interface GslbEventListener {
        void onMessage(String msg);
    }

    private volatile GslbEventListener listener;

    public void setListener(GslbEventListener listener) {
        this.listener = listener;
    }

    public void onMessage(String msg) {
        GslbEventListener current = listener;
        if (current != null) {
            current.onMessage(msg);
        }
    }
}
