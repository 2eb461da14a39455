package com.yy.videoplayer.videoview;

/** Stand-in for the YY video player (media framework, not served):  a video view's info. */
public class YspVideoViewInfo {
}
