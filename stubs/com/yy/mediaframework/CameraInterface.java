package com.yy.mediaframework;

import android.hardware.Camera;

/**
 * Stand-in for the YY media framework's camera (a device, not rebuilt here): the front camera,
 * its sensor turned 270 degrees as on most phones, on an unrotated display; nothing is captured.
 */
public class CameraInterface {
    private static final CameraInterface INSTANCE = new CameraInterface();
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    private CameraInterface() {
        cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        cameraInfo.orientation = 270;
    }

    public enum CameraResolutionMode {
        CAMERA_RESOLUTION_RANGE_MODE
    }

    public static CameraInterface getInstance() {
        return INSTANCE;
    }

    /** There is no camera to let go of. */
    public void releaseCamera() {
    }

    public CameraUtils.CameraFacing getCameraFacing() {
        return CameraUtils.CameraFacing.FacingFront;
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public int getDisplayRotation() {
        return 0;
    }
}
