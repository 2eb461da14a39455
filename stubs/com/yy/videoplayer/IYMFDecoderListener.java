package com.yy.videoplayer;

import com.yy.videoplayer.opengles.YMFImageBuffer;

/** Stand-in for the YY video player (media framework, not served):  told of each decoded frame of a stream. */
public interface IYMFDecoderListener {
    void onDecodedFrameAvailable(long streamId, YMFImageBuffer frame);
}
