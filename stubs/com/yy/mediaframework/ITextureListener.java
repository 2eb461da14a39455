package com.yy.mediaframework;

/**
 * Stand-in for the YY media framework's captured-texture listener (a camera, not rebuilt here).
 */
public interface ITextureListener {
}
