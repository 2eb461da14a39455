package com.yy.mediaframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.facedetection.PreviewFrameCallback;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;
import com.yy.mediaframework.inteligence.common.ResolutionModifyConfig;
import com.yy.mediaframework.model.ExternalDecodeInfo;
import com.yy.mediaframework.model.ExternalYYMediaSample;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the YY media framework's camera live session (a camera, GL pipeline and encoder, not
 * rebuilt here): it keeps its listener, settings, preview view, beauty pass and frame callbacks and
 * whether it encodes; no frame is captured, drawn or encoded, so its listeners hear nothing.
 */
public class VideoLiveSessionZalsaZa {
    private IEncoderListener encoderListener;
    private VideoEncoderConfig encoderConfig;
    private boolean encoding;
    private Bitmap waterMark;
    private int suggestedBitrate;
    private boolean hardwareEncoder = true;
    private List<ResolutionModifyConfig> resolutionConfigs;
    private Constant.ScaleMode scaleMode;
    private SurfaceView previewView;
    private boolean mirror;
    private boolean previewMirror;
    private boolean lowDelay;
    private IGPUProcess beautyFilter;
    private ITextureListener textureListener;
    private ExternalInterface.IExternalDecode externalDecode;
    private ExternalInterface.IExternalCameraData externalCameraData;
    private Runnable glManagerRunnable;
    private final List<PreviewFrameCallback> previewCallbacks = new ArrayList<>();

    public VideoLiveSessionZalsaZa(Context context, int level) {
    }

    public void initOriginDataFilter() {
    }

    public void updateSurfaceViewInfo() {
    }

    public void setScaleMode(Constant.ScaleMode mode) {
        scaleMode = mode;
    }

    public void setPreviewSurfaceView(SurfaceView view) {
        previewView = view;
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

    public void setTextureListener(ITextureListener listener) {
        textureListener = listener;
    }

    public void enableMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void enablePreviewMirror(boolean mirror) {
        previewMirror = mirror;
    }

    public void setExternalDecodeInterface(ExternalInterface.IExternalDecode decode) {
        externalDecode = decode;
    }

    public void setExternalVideoInterface(ExternalInterface.IExternalCameraData data) {
        externalCameraData = data;
    }

    public void pushEncodeExternalData(ExternalYYMediaSample sample) {
    }

    public void setGLManagerRunnable(Runnable runnable) {
        glManagerRunnable = runnable;
    }

    public void pushExternalVideoDecodeInfo(ExternalDecodeInfo info) {
    }

    public void onExternalVideoEnd() {
    }

    public void setLowDelayMode(boolean lowDelay) {
        this.lowDelay = lowDelay;
    }

    public void setOriginFrameToEncode(byte[] rawData, int width, int height, int format, int rotate, long ts) {
    }

    public void setGPUImageBeautyFilter(IGPUProcess filter) {
        beautyFilter = filter;
    }

    public void registerCallback(PreviewFrameCallback callback) {
        previewCallbacks.add(callback);
    }

    public void unregisterCallback(PreviewFrameCallback callback) {
        previewCallbacks.remove(callback);
    }
}
