package com.yy.mediaframework;

import com.yy.mediaframework.base.VideoEncoderType;

/**
 * Stand-in for the YY media framework's encoder listener (an encoder, not rebuilt here): what an
 * encoder tells its publisher.
 */
public interface IEncoderListener {
    void onEncodeStat(int bitrate, int frameRate);

    void onEncodeResolution(int encodeWidth, int encodeHeight);

    void onEncodeFrameData(byte[] buf, int flags, long ts, long pts, int frameType, VideoEncoderType vhdType, int textureId, int dropNum);

    void onEncoderSwitch();

    void onEncodeEncParam(String param);

    void onEncodeFirstFrame();

    void onWaterMarkSizeChange(int width, int height);
}
