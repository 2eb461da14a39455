package com.yy.mediaframework.gpuimage;

/**
 * Stand-in for the YY media framework's filter kinds (a renderer, not rebuilt here).
 */
public enum FilterType {
    BeautyFace
}
