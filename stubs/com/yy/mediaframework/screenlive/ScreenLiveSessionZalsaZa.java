package com.yy.mediaframework.screenlive;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mediaframework.VideoLiveSessionZalsaZa;

/**
 * Stand-in for the YY media framework's screen live session (screen capture and an encoder, not
 * rebuilt here): the camera session's encoder calls, and a screen that is not captured, so nothing
 * is encoded.
 */
public class ScreenLiveSessionZalsaZa extends VideoLiveSessionZalsaZa {
    public ScreenLiveSessionZalsaZa(Context context, int level) {
        super(context, level);
    }

    public void setDeltaYYPtsMillions(long pts) {
    }

    public void setCaptureResolution(int width, int height) {
    }

    public void changeScreenLiveMode(Boolean isContoursFirst, Bitmap edgeBmp) {
    }
}
