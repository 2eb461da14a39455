package com.yy.videoplayer.opengles;

import java.nio.ByteBuffer;

/** Stand-in for the YY video player (media framework, not served):  a video frame (I420, crop bounds inclusive). */
public class YMFImageBuffer {
    public int mWidth;
    public int mHeight;
    public int mFormat;
    public boolean mHardware;
    public ByteBuffer mData;
    public int mBufSize;
    public long mStreamId;
    public long mPts;
    public long mDts;
    public int mCropLeft;
    public int mCropRight;
    public int mCropBottom;
    public int mCropTop;

    public YMFImageBuffer(int width, int height, int format, boolean hardware) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
        mHardware = hardware;
        mBufSize = width * height * 3 / 2;
        mData = ByteBuffer.allocate(mBufSize);
        mCropRight = width - 1;
        mCropBottom = height - 1;
    }

    public void assign(YMFImageBuffer other) {
        assign(other.mData, other.mWidth, other.mHeight, other.mFormat, other.mPts, other.mDts, other.mHardware,
                other.mStreamId, other.mCropLeft, other.mCropRight, other.mCropBottom, other.mCropTop);
    }

    public void assign(ByteBuffer data, int width, int height, int format, long pts, long dts, boolean hardware,
                       long streamId, int cropLeft, int cropRight, int cropBottom, int cropTop) {
        ByteBuffer source = data.duplicate();
        source.rewind();
        mBufSize = source.remaining();
        mData = ByteBuffer.allocate(mBufSize);
        mData.put(source);
        mData.rewind();
        mWidth = width;
        mHeight = height;
        mFormat = format;
        mPts = pts;
        mDts = dts;
        mHardware = hardware;
        mStreamId = streamId;
        mCropLeft = cropLeft;
        mCropRight = cropRight;
        mCropBottom = cropBottom;
        mCropTop = cropTop;
    }
}
