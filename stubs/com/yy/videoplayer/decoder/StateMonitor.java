package com.yy.videoplayer.decoder;

/** Stand-in for the YY video player (media framework, not served):  the player's state report; it keeps nothing. */
public class StateMonitor {
    private static final StateMonitor INSTANCE = new StateMonitor();

    public static StateMonitor instance() {
        return INSTANCE;
    }

    public void NotifyAddView(long streamId, int index, VideoConstant.ViewType type, String tag) {
    }

    public void NotifyRemoveView(long streamId) {
    }

    public static void NotifyClearPts(long streamId) {
    }
}
