package com.thunder.livesdk.video;

/** Stand-in for the Thunder live SDK: receives decoded remote frames (none are decoded here). */
public interface IVideoDecodeObserver {
    void onVideoDecodeFrame(String uid, int width, int height, byte[] data, int dataLen, long renderTimeMs);
}
