package com.thunder.livesdk;

/** Stand-in for the Thunder live SDK: the layout of several videos in one view. */
public class ThunderMultiVideoViewParam {
    public Object view;
    public int viewIndex;
}
