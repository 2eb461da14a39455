package com.yy.videoplayer.opengles;

/** Stand-in for the YY video player (media framework, not served):  draws a frame on the current GL surface. */
public interface IRender {
    boolean prepareInputImageData(YMFImageBuffer frame);

    void clip(int width, int height, int cropLeft, int cropRight, int cropBottom, int cropTop);

    void render();

    void release();
}
