package com.yy.mediaframework;

/**
 * Stand-in for the YY media framework's constants (a renderer, not rebuilt here): how a preview
 * fits its view.
 */
public class Constant {
    public enum ScaleMode {
        ScacleToFill,
        AspectFit,
        AspectFill
    }
}
