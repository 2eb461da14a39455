package com.yy.videoplayer.decoder;

/** Stand-in for the YY video player (media framework, not served):  play notices. */
public class PlayNotify {
    public interface PlayListner {
    }
}
