package com.yy.mediaframework.gpuimage.custom;

import java.nio.FloatBuffer;

/**
 * Stand-in for the YY media framework (a camera and GL pipeline, not rebuilt here): a GL pass that
 * the capture pipeline would run on each camera frame; no frame is captured here, so none runs.
 */
public interface IGPUProcess {
    void onInit(int target, int outputWidth, int outputHeight);

    void onDestroy();

    void onDraw(int textureId, FloatBuffer textureBuffer);

    void onOutputSizeChanged(int width, int height);
}
