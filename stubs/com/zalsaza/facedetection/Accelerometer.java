package com.zalsaza.facedetection;

import android.view.Surface;

/**
 * Stand-in for the zalsaza media SDK's accelerometer (a device sensor, not rebuilt here): no
 * sensor is read, so the device is taken as held upright.
 */
public class Accelerometer {
    public static int getDirection() {
        return Surface.ROTATION_0;
    }
}
