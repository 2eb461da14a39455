package com.yy.mediaframework;

import android.content.Context;

import com.yy.mediaframework.gpuimage.custom.PhonePerformanceLevel;

/**
 * Stand-in for the YY media framework's SDK settings (a camera, encoder and renderer, not rebuilt
 * here): it keeps the settings it is given; no app context is handed to it.
 */
public class YYVideoSDK {
    private static final YYVideoSDK INSTANCE = new YYVideoSDK();

    private Context appContext;
    private boolean stLibraryEnabled = true;
    private PhonePerformanceLevel performanceLevel = PhonePerformanceLevel.Level_0;
    private boolean useGLClear;

    public static YYVideoSDK getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void enableSTLibrary(boolean enable) {
        stLibraryEnabled = enable;
    }

    public void setPhonePerformanceLevel(PhonePerformanceLevel level) {
        performanceLevel = level;
    }

    public void setUseGLClear(boolean enable) {
        useGLClear = enable;
    }
}
