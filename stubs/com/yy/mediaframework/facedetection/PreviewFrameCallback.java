package com.yy.mediaframework.facedetection;

/**
 * Stand-in for the YY media framework's preview frame callback (a camera, not rebuilt here).
 */
public interface PreviewFrameCallback {
}
