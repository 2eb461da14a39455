package com.yy.videoplayer.render;

import java.nio.ByteBuffer;

/** Stand-in for the YY video player (media framework, not served):  the last decoded frame of the linked stream; nothing decodes here, so it never holds one. */
public class YYRenderFrameBuffer extends YYSoftDecRender {

    public interface newYUVFrameArrivedCallBack {
        void onNewYUVFrameArrive();
    }

    public static class RGB565ImageWithNoPadding {
        public int mWidth;
        public int mHeight;
        public byte[] mData;
    }

    private long streamId = -1L;

    public YYRenderFrameBuffer(boolean fast) {
    }

    public void setYUVFrameArriveCallback(newYUVFrameArrivedCallBack callback) {
    }

    public void linkToStream(long advanceUid, long streamId) {
        this.streamId = streamId;
    }

    public void unLinkFromStream(long advanceUid, long streamId) {
        if (this.streamId == streamId) {
            this.streamId = -1L;
        }
    }

    public boolean GetCurrentPictureDataRGB565(RGB565ImageWithNoPadding image) {
        return false;
    }

    public boolean hasFrame() {
        return false;
    }

    public ByteBuffer getFrame() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public long getCurFramePts() {
        return 0L;
    }

    public long getLastDecodeTimeStamp() {
        return 0L;
    }

    public long getStreamId() {
        return streamId;
    }

    public void setFrameRendered() {
    }

    public void release() {
        streamId = -1L;
    }
}
