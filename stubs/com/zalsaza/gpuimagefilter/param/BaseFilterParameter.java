package com.zalsaza.gpuimagefilter.param;

/**
 * Stand-in for the zalsaza media SDK's filter parameter (a renderer, not rebuilt here): which
 * parts of the filter an update changes.
 */
public class BaseFilterParameter {
    public int mOPType;
}
