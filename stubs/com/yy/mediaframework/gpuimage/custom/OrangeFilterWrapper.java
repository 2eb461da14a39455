package com.yy.mediaframework.gpuimage.custom;

import com.yy.mediaframework.VideoLiveSessionZalsaZa;
import com.yy.mediaframework.gpuimage.FilterType;
import com.yy.mediaframework.gpuimage.util.GLTexture;

/**
 * Stand-in for the YY media framework's beauty filter holder (a GL renderer, not rebuilt here):
 * the publisher holds one while its camera session lives; no camera frame is captured, so it
 * filters none. Between two passes the frame and work textures
 * trade places.
 */
public class OrangeFilterWrapper {
    public void setVideoLiveSessionZalsaZa(VideoLiveSessionZalsaZa session) {
    }

    public void setFilterType(FilterType type) {
    }

    public static void checkTextureId(GLTexture frame, GLTexture temp) {
    }

    public static void swap(GLTexture frame, GLTexture temp) {
        int id = frame.getTextureId();
        frame.setTextureId(temp.getTextureId());
        temp.setTextureId(id);
    }
}
