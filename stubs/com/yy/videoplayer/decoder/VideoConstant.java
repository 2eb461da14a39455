package com.yy.videoplayer.decoder;

/** Stand-in for the YY video player (media framework, not served):  scale modes and view types. */
public class VideoConstant {
    public enum ScaleMode {
        AspectFit, AspectFill, ScacleToFill
    }

    public enum ViewType {
        GL_VIDEO_VIEW_GLSURFACE
    }
}
