package com.yy.videoplayer;

/** Stand-in for the YY video player (media framework, not served):  render events; nothing listens here. */
public class YMFEventManager {
    private static final YMFEventManager INSTANCE = new YMFEventManager();

    public static YMFEventManager instance() {
        return INSTANCE;
    }

    public void notifyRenderEvnet(long streamId, long pts, long dts, long now, int renderDuration) {
    }
}
