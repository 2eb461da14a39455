package com.orangefilter;

/**
 * Stand-in for the OrangeFilter engine's image helpers (not rebuilt here): no camera frame is
 * captured, so no frame is scaled.
 */
public class OrangeFilterApi {
    public static void nv12DownSample(byte[] src, byte[] dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
    }
}
