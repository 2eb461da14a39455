package com.yy.videoplayer.render;

/** Stand-in for the YY video player (media framework, not served):  the frames of a linked stream. */
public class YYSoftDecRender {
}
