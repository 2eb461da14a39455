package com.dorvarex.callme.framework.bean;

/**
 * RxBus event of a call's state: true when a live room is entered (the call was accepted), false
 * when an invite is refused or cancelled.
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
