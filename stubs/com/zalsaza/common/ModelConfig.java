package com.zalsaza.common;

/**
 * Stand-in for the zalsaza media SDK's model settings (not rebuilt here): no model paths are
 * configured, so the detectors look for their models in their default places.
 */
public class ModelConfig {
    private static final ModelConfig INSTANCE = new ModelConfig();

    public static ModelConfig getInstance() {
        return INSTANCE;
    }

    public String[] getGestureModelPaths() {
        return null;
    }

    public String[] getSegmentModelPaths() {
        return null;
    }
}
