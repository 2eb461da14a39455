package com.yy.mediaframework;

import com.yy.mediaframework.base.VideoEncoderType;

/**
 * Stand-in for the YY media framework's publish listener (an encoder, not rebuilt here): what the
 * publisher tells the one who publishes.
 */
public interface IPublishListener {
    void onUpdateVideoSizeChanged(long uid, int width, int height);

    void onEncodeFrameData(byte[] buf, int flags, long ts, long pts, int frameType, VideoEncoderType vhdType, int textureId, int dropNum);
}
