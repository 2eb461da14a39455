package com.yy.videoplayer;

import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the YY video player (media framework, not served):  the views told of decoded frames; nothing decodes here, so none is told. */
public class YMFStreamManager {
    private static final YMFStreamManager INSTANCE = new YMFStreamManager();
    private final CopyOnWriteArrayList<IYMFDecoderListener> listeners = new CopyOnWriteArrayList<>();

    public static YMFStreamManager instance() {
        return INSTANCE;
    }

    public void registerListener(IYMFDecoderListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(IYMFDecoderListener listener) {
        listeners.remove(listener);
    }
}
