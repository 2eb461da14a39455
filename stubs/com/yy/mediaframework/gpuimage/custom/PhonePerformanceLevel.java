package com.yy.mediaframework.gpuimage.custom;

/**
 * Stand-in for the YY media framework's phone levels (renderer settings, not rebuilt here).
 */
public enum PhonePerformanceLevel {
    Level_0,
    Level_1,
    Level_2
}
