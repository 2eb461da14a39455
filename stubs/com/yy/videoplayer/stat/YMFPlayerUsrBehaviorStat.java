package com.yy.videoplayer.stat;

/** Stand-in for the YY video player (media framework, not served):  the player's usage report; it sends nothing. */
public class YMFPlayerUsrBehaviorStat {
    private static final YMFPlayerUsrBehaviorStat INSTANCE = new YMFPlayerUsrBehaviorStat();

    public static YMFPlayerUsrBehaviorStat getInstance() {
        return INSTANCE;
    }

    public void notifyPlayerViewLinkStream(int index, long streamId, boolean linked) {
    }

    public void notifyVideoPlayerViewState(int index, boolean created) {
    }

    public void notifyGlManagerState(int index, boolean created) {
    }

    public void notifyPlayerViewOnSurface(int index, boolean created) {
    }

    public void notifyFirstFrameRendered(int index) {
    }
}
