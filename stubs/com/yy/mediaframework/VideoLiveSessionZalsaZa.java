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

import java.util.List;

/**
 * Stand-in for the YY media framework's camera live session (a camera, GL pipeline and encoder, not
 * rebuilt here): no frame is captured, drawn or encoded, so its listeners and callbacks hear nothing.
 */
public class VideoLiveSessionZalsaZa {
    public VideoLiveSessionZalsaZa(Context context, int level) {
    }

    public void initOriginDataFilter() {
    }

    public void updateSurfaceViewInfo() {
    }

    public void setScaleMode(Constant.ScaleMode mode) {
    }

    public void setPreviewSurfaceView(SurfaceView view) {
    }

    public void setEncoderListener(IEncoderListener listener) {
    }

    public void setEncoderConfig(VideoEncoderConfig config) {
    }

    public void startEncoder() {
    }

    public void stopEncoder() {
    }

    public void stopAndRelease() {
    }

    public void setWaterMark(Bitmap bitmap, int offsetX, int offsetY) {
    }

    public void requestIFrame() {
    }

    public void setNetworkBitrateSuggest(int bitrate) {
    }

    public void setHardwareEncoderAvailable(boolean available) {
    }

    public void setResolutionModifyConfigs(List<ResolutionModifyConfig> configs, int adaptTimeSec) {
    }

    public void setTextureListener(ITextureListener listener) {
    }

    public void enableMirror(boolean mirror) {
    }

    public void enablePreviewMirror(boolean mirror) {
    }

    public void setExternalDecodeInterface(ExternalInterface.IExternalDecode decode) {
    }

    public void setExternalVideoInterface(ExternalInterface.IExternalCameraData data) {
    }

    public void pushEncodeExternalData(ExternalYYMediaSample sample) {
    }

    public void setGLManagerRunnable(Runnable runnable) {
    }

    public void pushExternalVideoDecodeInfo(ExternalDecodeInfo info) {
    }

    public void onExternalVideoEnd() {
    }

    public void setLowDelayMode(boolean lowDelay) {
    }

    public void setOriginFrameToEncode(byte[] rawData, int width, int height, int format, int rotate, long ts) {
    }

    public void setGPUImageBeautyFilter(IGPUProcess filter) {
    }

    public void registerCallback(PreviewFrameCallback callback) {
    }

    public void unregisterCallback(PreviewFrameCallback callback) {
    }
}
