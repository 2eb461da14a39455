package com.yy.mediaframework.base;

/**
 * Stand-in for the YY media framework's encoder kinds (an encoder, not rebuilt here); no frame is
 * encoded, so no kind is named.
 */
public enum VideoEncoderType {
}
