package com.orangefilter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the OrangeFilter effect engine (a GL renderer, not rebuilt here): it keeps the
 * contexts, filters, effects and avatars it is asked to create, their settings and parameters,
 * and draws nothing. An effect made from a file holds one filter of its own; each parameter runs
 * from 0 to 1 and keeps the value last set.
 */
public class OrangeFilter {
    public static class OF_Paramf {
        public float val;
        public float minVal;
        public float maxVal;
    }

    public static class OF_EffectInfo {
        public int version;
        public int paramfCount;
        public int[] filterList = new int[0];
    }

    public static class OF_FaceFrameData {
        public float[] facePoints;
    }

    public static class OF_AudioFrameData {
        public float microphoneVolume;
    }

    public static class OF_FrameData {
        public OF_FaceFrameData[] faceFrameDataArr;
        public OF_AudioFrameData audioFrameData;
    }

    public static class OF_Texture {
        public int textureID;
        public int target;
        public int format;
        public int width;
        public int height;
    }

    /** What a context holds: its settings, and per filter, effect or avatar id its name or file. */
    public static class Context {
        public final Map<Integer, Object> config = new HashMap<>();
        public final Map<Integer, String> filters = new HashMap<>();
        public final Map<Integer, String> effects = new HashMap<>();
        public final Map<Integer, Integer> effectFilters = new HashMap<>();
        public final Map<Integer, String> avatars = new HashMap<>();
        public final Map<Integer, Map<Integer, Float>> params = new HashMap<>();
        public final Map<Integer, String> lookupTables = new HashMap<>();
        public final Map<Integer, Integer> mirrorModes = new HashMap<>();
    }

    public static final Map<Integer, Context> contexts = new HashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static synchronized int createContext() {
        int id = nextId.getAndIncrement();
        contexts.put(id, new Context());
        return id;
    }

    public static synchronized void destroyContext(int context) {
        contexts.remove(context);
    }

    public static synchronized void setConfigBool(int context, int key, boolean value) {
        Context c = contexts.get(context);
        if (c != null) c.config.put(key, value);
    }

    public static synchronized void setConfigInt(int context, int key, int value) {
        Context c = contexts.get(context);
        if (c != null) c.config.put(key, value);
    }

    public static synchronized int createFilter(int context, String name) {
        Context c = contexts.get(context);
        if (c == null) return 0;
        int id = nextId.getAndIncrement();
        c.filters.put(id, name);
        return id;
    }

    public static synchronized void destroyFilter(int context, int filter) {
        Context c = contexts.get(context);
        if (c != null) {
            c.filters.remove(filter);
            c.params.remove(filter);
        }
    }

    public static synchronized int createEffectFromFile(int context, String path, String dir) {
        Context c = contexts.get(context);
        if (c == null) return 0;
        int id = nextId.getAndIncrement();
        c.effects.put(id, path);
        c.effectFilters.put(id, createFilter(context, path));
        return id;
    }

    public static synchronized void updateEffectFromFile(int context, int effect, String path, String dir) {
        Context c = contexts.get(context);
        if (c != null && c.effects.containsKey(effect)) c.effects.put(effect, path);
    }

    public static synchronized void destroyEffect(int context, int effect) {
        Context c = contexts.get(context);
        if (c == null) return;
        c.effects.remove(effect);
        Integer filter = c.effectFilters.remove(effect);
        if (filter != null) destroyFilter(context, filter);
    }

    /** 0 when the effect exists (its one filter listed), -1 when not. */
    public static synchronized int getEffectInfo(int context, int effect, OF_EffectInfo info) {
        Context c = contexts.get(context);
        if (c == null || !c.effects.containsKey(effect)) return -1;
        info.filterList = new int[]{c.effectFilters.get(effect)};
        info.paramfCount = 1;
        return 0;
    }

    public static synchronized void getFilterParamfData(int context, int filter, int index, OF_Paramf paramf) {
        Context c = contexts.get(context);
        Map<Integer, Float> values = c == null ? null : c.params.get(filter);
        Float value = values == null ? null : values.get(index);
        paramf.minVal = 0f;
        paramf.maxVal = 1f;
        paramf.val = value == null ? 0f : value;
    }

    public static synchronized void setFilterParamf(int context, int filter, int index, float value) {
        Context c = contexts.get(context);
        if (c == null) return;
        Map<Integer, Float> values = c.params.get(filter);
        if (values == null) {
            values = new HashMap<>();
            c.params.put(filter, values);
        }
        values.put(index, value);
    }

    public static synchronized void setLookupTable(int context, int filter, String path) {
        Context c = contexts.get(context);
        if (c != null) c.lookupTables.put(filter, path);
    }

    public static synchronized void setEffectMirrorMode(int context, int effect, int mode) {
        Context c = contexts.get(context);
        if (c != null) c.mirrorModes.put(effect, mode);
    }

    public static synchronized int createAvatar(int context, String path, int type) {
        Context c = contexts.get(context);
        if (c == null) return 0;
        int id = nextId.getAndIncrement();
        c.avatars.put(id, path);
        return id;
    }

    public static synchronized void destroyAvatar(int context, int avatar) {
        Context c = contexts.get(context);
        if (c != null) c.avatars.remove(avatar);
    }

    /** What frame data the effects need; the stand-in reads no effect file, so none. */
    public static int getRequiredFrameData(int context, int[] effects) {
        return 0;
    }

    public static void prepareFrameData(int context, int width, int height, OF_FrameData frameData) {
    }

    public static void applyAvatar(int context, int avatar, OF_FrameData frameData) {
    }

    public static void applyEffect(int context, int effect, int inTexture, int inTarget, int outTexture, int outTarget,
                                   int x, int y, int width, int height, OF_FrameData frameData) {
    }

    public static void applyFilter(int context, int filter, int inTexture, int inTarget, int outTexture, int outTarget,
                                   int x, int y, int width, int height, OF_FrameData frameData) {
    }

    public static void applyFrame(int context, int effect, OF_Texture[] in, OF_Texture[] out) {
    }

    /** Where an effect's animation stands; nothing is drawn, so nothing moves. */
    public static void seekEffectAnimation(int context, int effect, int timeMs) {
    }
}
