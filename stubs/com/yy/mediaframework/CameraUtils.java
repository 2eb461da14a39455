package com.yy.mediaframework;

/**
 * Stand-in for the YY media framework's camera constants (a device, not rebuilt here).
 */
public class CameraUtils {
    public enum CameraFacing {
        FacingFront,
        FacingBack
    }
}
