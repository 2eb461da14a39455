package com.zalsaza.gpuimagefilter.param;

/**
 * Stand-in for the zalsaza media SDK's repeat-segment parameter (a renderer, not rebuilt here): the
 * video and where its repeated segment starts.
 */
public class RepeatSegmentFilterParameter extends BaseFilterParameter {
    public String mVideoPath;
    public long mStartPtsMs;
}
