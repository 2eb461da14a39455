package com.zalsaza.svplayer;

/**
 * Stand-in for the zalsaza media SDK's player time range (not rebuilt here): where a clip starts
 * and ends, in its own time.
 */
public class TimeRange {
    public long mStartDts;
    public long mEndDts;
}
