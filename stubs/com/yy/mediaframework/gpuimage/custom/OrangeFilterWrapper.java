package com.yy.mediaframework.gpuimage.custom;

/**
 * Stand-in for the YY media framework's beauty filter holder (a GL renderer, not rebuilt here):
 * the publisher holds none while no camera frame is captured.
 */
public class OrangeFilterWrapper {
}
