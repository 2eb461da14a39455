package com.yy.mediaframework.inteligence.common;

import com.yy.mediaframework.base.VideoEncoderType;

/**
 * Stand-in for the YY media framework's adaptive resolution step (an encoder, not rebuilt here):
 * a size with its bitrate and frame rate ranges.
 */
public class ResolutionModifyConfig {
    public final int width;
    public final int height;
    public final int minBitrate;
    public final int maxBitrate;
    public final int minFrameRate;
    public final int maxFrameRate;
    public final VideoEncoderType encodeType;
    public final String encodeParameter;

    public ResolutionModifyConfig(int width, int height, int minBitrate, int maxBitrate, int minFrameRate, int maxFrameRate,
                                  VideoEncoderType encodeType, String encodeParameter) {
        this.width = width;
        this.height = height;
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;
        this.minFrameRate = minFrameRate;
        this.maxFrameRate = maxFrameRate;
        this.encodeType = encodeType;
        this.encodeParameter = encodeParameter;
    }
}
