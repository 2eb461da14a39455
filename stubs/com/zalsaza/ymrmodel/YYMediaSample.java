package com.zalsaza.ymrmodel;

import com.orangefilter.OrangeFilter;

/**
 * Stand-in for the zalsaza media SDK's video frame passed along its filter chain (not rebuilt
 * here): its texture, sizes, time stamp, audio data and body segment texture.
 */
public class YYMediaSample {
    public int mTextureId = -1;
    public int mWidth;
    public int mHeight;
    public int mEncodeWidth;
    public int mEncodeHeight;
    public long mTimestampMs;
    public float mRecordAudioVolume;
    public OrangeFilter.OF_AudioFrameData mAudioFrameData;
    public SegmentFrameData mSegmentFrameData = new SegmentFrameData();

    public static class SegmentFrameData {
        public OrangeFilter.OF_Texture bodyTexture = new OrangeFilter.OF_Texture();
    }
}
