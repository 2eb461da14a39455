package com.yy.mediaframework;

/**
 * Stand-in for the YY media framework's external sources (a decoder and camera, not rebuilt here).
 */
public class ExternalInterface {
    public interface IExternalDecode {
    }

    public interface IExternalCameraData {
    }
}
