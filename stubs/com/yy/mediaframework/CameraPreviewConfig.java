package com.yy.mediaframework;

/**
 * Stand-in for the YY media framework's camera preview settings (a camera, not rebuilt here).
 */
public class CameraPreviewConfig {
    public int mCameraPosition;
    public int mCaptureResolutionWidth;
    public int mCaptureResolutionHeight;
    public int mCaptureFrameRate;
    public int mCaptureOrientation;
}
