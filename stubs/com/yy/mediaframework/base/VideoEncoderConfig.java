package com.yy.mediaframework.base;

/**
 * Stand-in for the YY media framework's encoder settings (an encoder, not rebuilt here).
 */
public class VideoEncoderConfig {
    public int mEncodeWidth;
    public int mEncodeHeight;
    public int mBitRate;
    public int mFrameRate;
    public VideoEncoderType mEncodeType;
    public String mEncodeParameter;
}
