package com.yy.mediaframework.screenlive;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mediaframework.IEncoderListener;
import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.inteligence.common.ResolutionModifyConfig;

import java.util.List;

/**
 * Stand-in for the YY media framework's screen live session (screen capture and an encoder, not
 * rebuilt here): it keeps its listener and settings and whether it encodes; the screen is not
 * captured, so nothing is encoded.
 */
public class ScreenLiveSessionZalsaZa {
    private IEncoderListener encoderListener;
    private VideoEncoderConfig encoderConfig;
    private boolean encoding;
    private Bitmap waterMark;
    private int suggestedBitrate;
    private boolean hardwareEncoder = true;
    private List<ResolutionModifyConfig> resolutionConfigs;
    private long deltaPts;
    private int captureWidth;
    private int captureHeight;
    private boolean contoursFirst;

    public ScreenLiveSessionZalsaZa(Context context, int level) {
    }

    public void setDeltaYYPtsMillions(long pts) {
        deltaPts = pts;
    }

    public void setCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void changeScreenLiveMode(Boolean isContoursFirst, Bitmap edgeBmp) {
        contoursFirst = Boolean.TRUE.equals(isContoursFirst);
    }

    public void setEncoderListener(IEncoderListener listener) {
        encoderListener = listener;
    }

    public void setEncoderConfig(VideoEncoderConfig config) {
        encoderConfig = config;
    }

    public void startEncoder() {
        encoding = true;
    }

    public void stopEncoder() {
        encoding = false;
    }

    public void stopAndRelease() {
        encoding = false;
        encoderListener = null;
    }

    public void setWaterMark(Bitmap bitmap, int offsetX, int offsetY) {
        waterMark = bitmap;
    }

    public void requestIFrame() {
    }

    public void setNetworkBitrateSuggest(int bitrate) {
        suggestedBitrate = bitrate;
    }

    public void setHardwareEncoderAvailable(boolean available) {
        hardwareEncoder = available;
    }

    public void setResolutionModifyConfigs(List<ResolutionModifyConfig> configs, int adaptTimeSec) {
        resolutionConfigs = configs;
    }
}
