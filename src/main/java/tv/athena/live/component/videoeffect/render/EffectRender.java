/*
 * Carries one set of video effect settings, built only through EffectRenderBuilder. Every path
 * defaults to the string "invalid" and every float to -1.0f. FaceBeautyConsumer.consume reads
 * these markers as "leave this setting unchanged". The builder's fields are copied by assignment,
 * so maps are shared with the builder, not duplicated.
 */
package tv.athena.live.component.videoeffect.render;

import java.util.HashMap;

public class EffectRender {
    public final String stickerDirPath;             //贴图文件路径
    public final String lookupTablePath;            //滤镜路径
    /**
     * -1.0f means unset. This value can only be changed through the builder's public field,
     * because the builder has no setter for it.
     */
    public final float lookupTableParam;
    public final float witnessEffectParam;
    public final float beauty5EffectParam;
    @Deprecated
    public final float beautyParam;
    public final float thinFaceParam;
    public final String beauty5EffectPath;          //美颜5特效路径
    public final String witnessEffectPath;          //证人特效路径
    /**
     * Not final, so this map and faceLiftValueOpt can be replaced on a built object.
     * FaceBeautyConsumer uses faceLiftValueOpt in preference to this one.
     */
    public HashMap<Integer, Float> faceLiftValue;
    public HashMap<Integer, Float> faceLiftValueOpt;

    public final String beautyEffectPath; //美颜路径
    /**
     * No builder setter writes this map or beautyEffectPath, so built objects hold null and
     * "invalid" for them.
     */
    public final HashMap<String, Float> beautyEffectParams;

    /**
     * Private, so build() is the only way to make one.
     */
    private EffectRender(EffectRenderBuilder builder) {
        stickerDirPath = builder.stickerDirPath;
        lookupTablePath = builder.lookupTablePath;
        lookupTableParam = builder.lookupTableParam;
        beautyParam = builder.beautyParam;
        thinFaceParam = builder.thinFaceParam;
        beauty5EffectPath = builder.beauty5EffectPath;
        beauty5EffectParam = builder.beauty5EffectParam;
        witnessEffectPath = builder.witnessEffectPath;
        witnessEffectParam = builder.witnessEffectParam;
        beautyEffectPath = builder.beautyEffectPath;
        beautyEffectParams = builder.beautyEffectParams;
        faceLiftValue = builder.faceLiftValue;
        faceLiftValueOpt = builder.faceLiftValueOpt;
    }

    /**
     * Starts with every setting at its marker. Only the values given through setters, or through
     * the three public float fields, differ from the markers.
     */
    public static class EffectRenderBuilder {
        private String stickerDirPath = "invalid";
        private String lookupTablePath = "invalid";
        /**
         * These three floats are public so callers can assign them directly. lookupTableParam has
         * no setter at all.
         */
        public float lookupTableParam = -1.0f;
        public float witnessEffectParam = -1.0f;
        public float beauty5EffectParam = -1.0f;

        private float beautyParam = -1.0f;
        private float thinFaceParam = -1.0f;
        private String beauty5EffectPath = "invalid";
        private String witnessEffectPath = "invalid";

        private String beautyEffectPath = "invalid";
        private HashMap<String, Float> beautyEffectParams = null;

        private HashMap<Integer, Float> faceLiftValue = null;
        private HashMap<Integer, Float> faceLiftValueOpt = null;

        /**
         * Can be called more than once; each call gives a new object that shares the builder's
         * current map references.
         */
        public EffectRender build() {
            return new EffectRender(this);
        }

        public EffectRenderBuilder setStickerDirPath(String path) {
            stickerDirPath = path;
            return this;
        }

        public EffectRenderBuilder setBeauty5EffectPath(String path) {
            beauty5EffectPath = path;
            return this;
        }

        public EffectRenderBuilder setBeauty5EffectParam(float param) {
            beauty5EffectParam = param;
            return this;
        }

        public EffectRenderBuilder setWitnessEffectPath(String path) {
            witnessEffectPath = path;
            return this;
        }

        public EffectRenderBuilder setWitnessEffectParam(float param) {
            witnessEffectParam = param;
            return this;
        }

        @Deprecated
        public EffectRenderBuilder setBeautyParam(float param) {
            beautyParam = param;
            return this;
        }

        /**
         * 设置瘦脸参数
         */
        @Deprecated
        public EffectRenderBuilder setThinFaceParam(float param) {
            thinFaceParam = param;
            return this;
        }

        /**
         * Stored by reference, so later changes to the map show up in every EffectRender already
         * built from this builder.
         */
        public EffectRenderBuilder setFaceLiftValue(HashMap<Integer, Float> map) {
            faceLiftValue = map;
            return this;
        }

    }

    @Override
    public String toString() {
        // Used in FaceBeautyConsumer's "consume->" log line. Unset fields show up here as
        // "invalid" or -1.0.
        return "EffectRender{" +
                "stickerDirPath='" + stickerDirPath + '\'' +
                ", lookupTablePath='" + lookupTablePath + '\'' +
                ", lookupTableParam=" + lookupTableParam +
                ", witnessEffectPath='" + witnessEffectPath + '\'' +
                ", witnessEffectParam=" + witnessEffectParam +
                ", beauty5EffectPath='" + beauty5EffectPath + '\'' +
                ", beauty5EffectParam=" + beauty5EffectParam +
                ", beautyParam=" + beautyParam +
                ", thinFaceParam=" + thinFaceParam +
                ", faceLiftValue=" + faceLiftValue +
                ", faceLiftValueOpt=" + faceLiftValueOpt +
                '}';
    }
}
