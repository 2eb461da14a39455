package com.thunder.livesdk.video;

/** Stand-in for the Thunder live SDK: receives camera frames (none are captured here). */
public interface IVideoCaptureObserver {
    void onCaptureVideoFrame(int width, int height, byte[] data, int length, int imageFormat);
}
