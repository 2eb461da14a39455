package com.yy.videoplayer.videoview;

/** Stand-in for the YY video player (media framework, not served):  told of the video's info. */
public interface IVideoInfoCallback {
}
