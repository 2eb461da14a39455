/*
 * Declares the calls a stream view answers: linking and unlinking streams, scaling, orientation,
 * screenshots, callbacks, rendering and release.
 */
package com.yy.videoplayer.videoview;

import android.graphics.Bitmap;

import com.yy.videoplayer.decoder.PlayNotify;
import com.yy.videoplayer.decoder.VideoConstant;
import com.yy.videoplayer.render.YYSoftDecRender;

/** Stand-in for the YY video player (media framework, not served):  a view a stream plays in. */
public interface YSpVideoView {
    enum ViewType {
        CustomGLView
    }

    enum OrientationType {
        Normal
    }

    ViewType getViewType();

    boolean setScaleMode(VideoConstant.ScaleMode mode);

    VideoConstant.ScaleMode getScaleMode();

    boolean setScaleModeEx(int streamId, VideoConstant.ScaleMode mode);

    VideoConstant.ScaleMode getScaleModeEx(int streamId);

    Bitmap getVideoScreenshot();

    void setPlayListner(PlayNotify.PlayListner playListner);

    void linkToStream(long advanceUid, long streamId);

    void unLinkFromStream(long advanceUid, long streamId);

    void unLinkFromStream();

    void init();

    boolean isReleased();

    void release();

    void setOrientation(OrientationType type, int angle, boolean isAdaptation);

    void onParentSizeChanged(int width, int height);

    YYSoftDecRender getRenderFrameBuffer();

    void setVideoInfoCallback(IVideoInfoCallback cb);

    void setVrStream(boolean isVr);

    void stopRender();

    void linkToStreamExt(long advanceUid, long streamId, int streamType);

    void unLinkFromStreamExt(long advanceUid, long streamId, int streamType);

    Bitmap getVideoScreenshotExt(int streamId);

    YspVideoViewInfo getVideoViewInfo(long streamId);
}
