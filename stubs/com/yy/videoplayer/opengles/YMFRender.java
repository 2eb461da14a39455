package com.yy.videoplayer.opengles;

/** Stand-in for the YY video player (media framework, not served):  a renderer that draws nothing (no GL is rebuilt here). */
public class YMFRender implements IRender {
    public YMFRender(int version) {
    }

    @Override
    public boolean prepareInputImageData(YMFImageBuffer frame) {
        return frame != null;
    }

    @Override
    public void clip(int width, int height, int cropLeft, int cropRight, int cropBottom, int cropTop) {
    }

    @Override
    public void render() {
    }

    @Override
    public void release() {
    }
}
