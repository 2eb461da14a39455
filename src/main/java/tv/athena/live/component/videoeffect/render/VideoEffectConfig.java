/*
 * Holds the settings that FaceBeautyConsumer and FaceDetectionConsumer read. It exposes getters
 * only, so every instance keeps these defaults: face recognition on, the asset zip path and
 * version shown, crop off, Level_0, and a null model array.
 */
package tv.athena.live.component.videoeffect.render;

import tv.athena.live.component.videoeffect.PerformanceLevel;

public class VideoEffectConfig {
    private boolean faceRecognitionEnable = true;
    private String faceModelInitFromAssetsPath = "facemodel/facemodel.zip";
    /**
     * Becomes part of the cache directory name. For example, "v1.1" gives venusFaceData_v1.1, so a
     * new version unpacks into a new directory.
     */
    private String faceModelInitVersion = "v1.1";
    private boolean cropOfVersionEnable;
    /**
     * Null here makes FaceDetectionConsumer fall back to unpacking the asset zip at
     * faceModelInitFromAssetsPath.
     */
    private String[] faceModelArray;
    private PerformanceLevel performanceLevel;

    public VideoEffectConfig() {
        this.faceRecognitionEnable = true;
        this.cropOfVersionEnable = false;
        this.performanceLevel = PerformanceLevel.Level_0;
    }

    public boolean isCropOfVersion() {
        return cropOfVersionEnable;
    }

    public String getFaceModelInitFromAssetsPath() {
        return faceModelInitFromAssetsPath;
    }

    public String getFaceModelInitVersion() {
        return faceModelInitVersion;
    }

    public boolean isFaceRecognitionEnable() {
        return faceRecognitionEnable;
    }

    public String[] getFaceModelArray() {
        return faceModelArray;
    }

    public PerformanceLevel getPerformanceLevel() {
        return performanceLevel;
    }

    @Override
    public String toString() {
        // The array is concatenated directly, so this prints its type and hash code, not the model
        // paths.
        return "VideoEffectConfig{" +
                "faceRecognitionEnable=" + faceRecognitionEnable +
                ", faceModelInitFromAssetsPath='" + faceModelInitFromAssetsPath + '\'' +
                ", faceModelInitVersion='" + faceModelInitVersion + '\'' +
                ", isCropOFVersion='" + cropOfVersionEnable + '\'' +
                ", faceModeArray='" + faceModelArray + '\'' +
                ", performanceLevel='" + performanceLevel + '\'' +
                '}';
    }


    /**
     * Wraps one config that is created together with the holder and returned on every getConfig
     * call.
     */
    public static class VideoEffectConfigHolder {
        private VideoEffectConfig mConfig = new VideoEffectConfig();

        public VideoEffectConfig getConfig() {
            return mConfig;
        }
    }
}
