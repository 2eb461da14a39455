package com.yy.mediaframework;

import android.content.Context;

import com.yy.mediaframework.gpuimage.custom.PhonePerformanceLevel;

/**
 * Stand-in for the YY media framework's SDK settings (a camera, encoder and renderer, not rebuilt
 * here): no app context is handed to it, and its settings change nothing.
 */
public class YYVideoSDK {
    private static final YYVideoSDK INSTANCE = new YYVideoSDK();

    public static YYVideoSDK getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return null;
    }

    public void enableSTLibrary(boolean enable) {
    }

    public void setPhonePerformanceLevel(PhonePerformanceLevel level) {
    }

    public void setUseGLClear(boolean enable) {
    }
}
