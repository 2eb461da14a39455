package com.yy.videoplayer.decoder;

/** Stand-in for the YY video player (media framework, not served):  where a video of one size is drawn in a surface of another. */
public class VideoSizeUtils {
    public static class Size {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    /** AspectFit: the whole video, centred; AspectFill: the surface filled, centred; else stretched. */
    public static Size CalcFitSize(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight, VideoConstant.ScaleMode mode) {
        Size size = new Size();
        size.width = surfaceWidth;
        size.height = surfaceHeight;
        if (videoWidth > 0 && videoHeight > 0 && mode != VideoConstant.ScaleMode.ScacleToFill) {
            float scaleX = (float) surfaceWidth / videoWidth;
            float scaleY = (float) surfaceHeight / videoHeight;
            float scale = mode == VideoConstant.ScaleMode.AspectFit ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
            size.width = Math.round(videoWidth * scale);
            size.height = Math.round(videoHeight * scale);
        }
        size.x = (surfaceWidth - size.width) / 2;
        size.y = (surfaceHeight - size.height) / 2;
        return size;
    }
}
