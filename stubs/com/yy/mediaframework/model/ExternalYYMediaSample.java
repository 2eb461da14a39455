package com.yy.mediaframework.model;

/**
 * Stand-in for the YY media framework's external video frame (an encoder, not rebuilt here).
 */
public class ExternalYYMediaSample {
}
