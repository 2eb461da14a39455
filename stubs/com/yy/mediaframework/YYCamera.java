package com.yy.mediaframework;

/**
 * Stand-in for the YY media framework's camera (a device, not rebuilt here): it keeps which camera
 * previews; no frame is captured.
 */
public class YYCamera {
    private static final YYCamera INSTANCE = new YYCamera();

    private CameraUtils.CameraFacing cameraFacing;

    public static YYCamera getInstance() {
        return INSTANCE;
    }

    public int startPreview(int width, int height, int frameRate, CameraUtils.CameraFacing facing, boolean portrait,
                            CameraInterface.CameraResolutionMode mode) {
        changePreviewParameter(width, height, frameRate, facing, portrait, mode);
        return 0;
    }

    public void changePreviewParameter(int width, int height, int frameRate, CameraUtils.CameraFacing facing, boolean portrait,
                                       CameraInterface.CameraResolutionMode mode) {
        this.cameraFacing = facing;
    }

    public void stopPreview() {
        cameraFacing = null;
    }

    /** The camera that previews, or null when none does. */
    public CameraUtils.CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public void switchCamera() {
        if (cameraFacing != null) {
            cameraFacing = cameraFacing == CameraUtils.CameraFacing.FacingFront ? CameraUtils.CameraFacing.FacingBack
                    : CameraUtils.CameraFacing.FacingFront;
        }
    }
}
