package com.yy.mediaframework.stat;

/**
 * Stand-in for the YY media framework's frame statistics (a camera and encoder, not rebuilt here):
 * no frame is captured or encoded, so both rates are 0.
 */
public class VideoDataStat {
    private static final VideoDataStat INSTANCE = new VideoDataStat();

    public static VideoDataStat getInstance() {
        return INSTANCE;
    }

    public int getPreviewFrameRate() {
        return 0;
    }

    public int getDynamicEncodeFrameRate() {
        return 0;
    }
}
