package com.dorvarex.callme.framework.bean;

/**
 * Posted on RxBus when an outgoing call is answered: accepted, or refused.
 */
public class CallStateEvent {
    private final boolean accept;

    public CallStateEvent(boolean accept) {
        this.accept = accept;
    }

    public boolean isAccept() {
        return accept;
    }
}
