/*
 * Wraps a native Venus CPU gesture detector for camera frames. The constructor picks model paths
 * from ModelConfig or falls back to three files in the app's files directory, and checks that each
 * exists. init must succeed before detect produces results; detect also retries loading models
 * from ModelConfig when the earlier check failed. Each detect call turns the device direction and
 * camera facing into a rotation code and a degree, then fills one reused result array. release
 * frees the native detector.
 */
package com.zalsaza.facedetection;

import android.content.Context;
import android.view.Surface;

import com.venus.Venus;
import com.zalsaza.common.ModelConfig;
import com.zalsaza.toolbox.camera.core.CameraFrame;
import com.zalsaza.toolbox.file.FileUtils2;
import com.zalsaza.toolbox.log.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

public class VenusGestureWrapper {
    private static final String LOG_TAG = "g";
    /**
     * Holds -1 whenever no native detector exists: at start, after a failed create and after
     * release.
     */
    private int detectorId = -1;
    private String[] modelPaths = null;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Created only after a successful native create and reused by every detect call, so callers
     * see the same object overwritten each frame.
     */
    private Venus.VN_GestureFrameDataArr frameData = null;
    private boolean modelsValid = true;
    /**
     * Kept so the lazy retry in ensureModelsLoaded calls init with the flag the caller last asked
     * for.
     */
    private boolean useGpu = false;

    /**
     * Only resolves and checks the model files; no native detector is created until init.
     */
    public VenusGestureWrapper(Context context) {
        modelPaths = ModelConfig.getInstance().getGestureModelPaths();
        if (modelPaths == null) {
            Logger2.info(LOG_TAG, "Use default gesture model path.");
            modelPaths = new String[3];
            String modelBase = context.getApplicationContext().getFilesDir().getPath();
            modelPaths[0] = modelBase + "/gesture_detection_20200210.vnmodel";
            modelPaths[1] = modelBase + "/gesture_tracking_20200210.vnmodel";
            modelPaths[2] = modelBase + "/gesture_classification_20200221.vnmodel";
        }
        modelsValid = checkModelPaths(modelPaths);
    }

    /**
     * Stops at the first missing file and logs it; an empty array passes.
     */
    private boolean checkModelPaths(String[] modelPaths) {
        boolean ret = true;
        for (String filepath : modelPaths) {
            if(!FileUtils2.exists(filepath)) {
                Logger2.error(LOG_TAG, "invalid gesture detection model path: " + filepath);
                return false;
            }
        }
        return ret;
    }

    /**
     * Acts only while the paths were found invalid; a null from ModelConfig keeps the old paths
     * and leaves the detector uncreated.
     */
    private void ensureModelsLoaded() {
        if (initialized.get()) {
            return;
        }
        if (!modelsValid) {
            String[] tmpPaths = ModelConfig.getInstance().getGestureModelPaths();
            if (tmpPaths != null) {
                modelsValid = checkModelPaths(tmpPaths);
                if (modelsValid) {
                    modelPaths = tmpPaths;
                    init(useGpu);
                }
            }
        }
    }

    /**
     * Does nothing once initialized. With detectWithGPU true, detectorId is still -1 here, so the
     * call logs the failure and stays uninitialized.
     */
    public void init(boolean detectWithGPU) {
        if (initialized.get()) {
            return;
        }
        this.useGpu = detectWithGPU;
        if (!modelsValid) {
            return;
        }
        Logger2.info(LOG_TAG, "Gesture init:" + detectWithGPU);
        if (detectWithGPU) {
            Logger2.warn((Object) LOG_TAG, "The GPU gesture detection is currently not supported.");
        } else {
            detectorId = Venus.createNewGestureCpu(modelPaths);
            if (detectorId != -1) {
                frameData = new Venus.VN_GestureFrameDataArr();
            }
        }
        if (detectorId == -1) {
            Logger2.error((Object) LOG_TAG, "gesture detection initialize failed!");
            return;
        }
        initialized.set(true);
        Logger2.info(LOG_TAG, "init gesture detection=" + detectorId + ",detectWithGPU=" + detectWithGPU);
    }

    /**
     * frameData is kept after release, so a later detect before init returns the last results
     * unchanged.
     */
    public void release() {
        if (!initialized.get()) {
            return;
        }
        Logger2.info(LOG_TAG, "Gesture deInit");
        Venus.destroyNewGestureCpu(detectorId);
        detectorId = -1;
        initialized.set(false);
        Logger2.info(LOG_TAG, "destroy");
    }

    public Venus.VN_GestureFrameDataArr detect(final byte[] data, int width, int height, int inputFormat, CameraFrame sampleFrame) {
        ensureModelsLoaded();
        if (!initialized.get()) {
            return frameData;
        }
        // The array is reused, so its count is cleared before the native call fills it.
        this.frameData.count = 0;
        int cameraOrientation = Accelerometer.getDirection();
        boolean isFront = sampleFrame.isFrontCamera();
        // Back camera at ROTATION_0 keeps ROTATION_180 (2); back at ROTATION_180 gives 0; every
        // other case copies the device direction.
        int rotation = Surface.ROTATION_180;
        if (isFront || cameraOrientation != Surface.ROTATION_0) {
            if (!isFront && cameraOrientation == Surface.ROTATION_180) {
                rotation = Surface.ROTATION_0;
            } else {
                rotation = cameraOrientation;
            }
        }
        // XOR with 2 swaps 0 with 2 and 1 with 3; e.g. back camera, sensor 90, device ROTATION_0
        // gives rotation 2, which is even, so it becomes 0.
        if (((sampleFrame.orientation == 270) && ((rotation & 1) == 1))
                || ((sampleFrame.orientation == 90) && ((rotation & 1) == 0))) {
            //inverse the rotation direction: cw <-> ccw
            rotation = rotation ^ 2;
        }
        // A direction outside the four Surface constants leaves degree at 0.
        int degree = 0;
        switch (cameraOrientation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }

        Venus.applyNewGestureCpu2(detectorId, inputFormat, rotation, height, width, //caution: width & height is swapped
                data, frameData, isFront, degree);
        return this.frameData;
    }
}
