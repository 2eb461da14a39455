package com.zalsaza.gpuimagefilter.param;

import com.orangefilter.OrangeFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the zalsaza media SDK's merged-video parameter (a renderer, not rebuilt here): the
 * effect file, its UI settings, the videos merged in, the detected faces and the effect's messages.
 */
public class MergedVideoFilterParameter extends BaseFilterParameter {
    public String mEffectPath;
    public String mUIConf;
    public List<VideoInfo> mVideoInfoList;
    public DetectionPointInfo mDataDetectionPointInfo;
    public List<String> mFilterMessages = new ArrayList<>();
    public Object mFilterMessageCallbackRef;

    public static class VideoInfo {
        public String videoPath;
        public long startTime;
    }

    public static class DetectionPointInfo {
        public int mFaceCount;
        public OrangeFilter.OF_FrameData mFrameData;
    }
}
