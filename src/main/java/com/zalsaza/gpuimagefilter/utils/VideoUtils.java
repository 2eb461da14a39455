/*
 * Static helpers for a filter pipeline. They wrap GL texture ids in OrangeFilter.OF_Texture
 * arrays, read optional fields from a JSON config string with Gson, and walk insertion-ordered
 * maps of time ranges and time-to-rect keyframes. They also split a long into two ints or pack two
 * ints into one. No method keeps state, and the map helpers rely on iteration order matching time
 * order.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.orangefilter.OrangeFilter;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoUtils {

    // convert to OF_Texture
    public static OrangeFilter.OF_Texture[] createTexturesFromSample(YYMediaSample sample) {
        // Wraps the sample's texture as a single RGBA GL_TEXTURE_2D entry sized from the sample; a
        // null sample gives null.
        if (null == sample) {
            return null;
        }

        OrangeFilter.OF_Texture texture[] = new OrangeFilter.OF_Texture[1];
        texture[0] = new OrangeFilter.OF_Texture();

        texture[0].format = GLES20.GL_RGBA;
        texture[0].width = sample.mWidth;
        texture[0].height = sample.mHeight;
        texture[0].target = GLES20.GL_TEXTURE_2D;
        texture[0].textureID = sample.mTextureId;

        return texture;
    }

    /**
     * Same single-entry wrapper, built from an explicit size and texture id.
     */
    public static OrangeFilter.OF_Texture[] createTexture(int w, int h, int texId) {
        OrangeFilter.OF_Texture texture[] = new OrangeFilter.OF_Texture[1];
        texture[0] = new OrangeFilter.OF_Texture();

        texture[0].format = GLES20.GL_RGBA;
        texture[0].width = w;
        texture[0].height = h;
        texture[0].target = GLES20.GL_TEXTURE_2D;
        texture[0].textureID = texId;

        return texture;
    }

    /**
     * Builds one entry per id in texIDs, then one for the sample's own texture, all with the
     * sample's size. The array always has texIDs.length + 1 slots: ids {5, 6} with sample texture
     * 9 give [5, 6, 9], while a sample texture of -1 leaves the last slot null.
     */
    public static OrangeFilter.OF_Texture[] createTexturesWithIds(int[] texIDs, YYMediaSample sample) {

        if (null == sample) {
            return null;
        }
        OrangeFilter.OF_Texture texture[] = new OrangeFilter.OF_Texture[texIDs.length + 1];

        int i = 0;
        for (int id : texIDs) {
            texture[i] = new OrangeFilter.OF_Texture();

            texture[i].format = GLES20.GL_RGBA;
            texture[i].width = sample.mWidth;
            texture[i].height = sample.mHeight;
            texture[i].target = GLES20.GL_TEXTURE_2D;
            texture[i].textureID = id;

            i++;
        }

        if (sample.mTextureId != -1) {
            texture[i] = new OrangeFilter.OF_Texture();

            texture[i].format = GLES20.GL_RGBA;
            texture[i].width = sample.mWidth;
            texture[i].height = sample.mHeight;
            texture[i].target = GLES20.GL_TEXTURE_2D;
            texture[i].textureID = sample.mTextureId;
        }
        return texture;
    }

    /**
     * Returns the strings in the videos array, or null when the key is absent.
     */
    public static ArrayList<String> parseVideoList(String config) {
        ArrayList<String> videoLists = null;
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = parser.parse(config).getAsJsonObject();

        JsonArray jsonArray = jsonObj.getAsJsonArray("videos");
        if ( jsonArray != null ) {
            String tmp = jsonArray.toString();

            Gson gson = new Gson();

            Type listType = new TypeToken<List<String>>() {}.getType();
            videoLists = gson.fromJson(tmp, listType);
        }

        return videoLists;
    }

    /**
     * Returns a Point only when both outWidth and outHeight are present, otherwise null.
     */
    public static Point parseOutSize(String config) {
        Point outSize = null;
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = parser.parse(config).getAsJsonObject();

        JsonElement outWidth = jsonObj.get("outWidth");
        JsonElement outHeight = jsonObj.get("outHeight");
        if ( outWidth != null && outHeight != null ) {;
            int width = outWidth.getAsInt();
            int height = outHeight.getAsInt();

            outSize = new Point(width, height);
        }

        return outSize;
    }

    /**
     * Deserialises the cliprects array into RectF objects, with Gson filling the left, top, right
     * and bottom fields by name, for example {"left":0,"top":0,"right":0.5,"bottom":1}. Returns
     * null when the key is absent.
     */
    public static ArrayList<RectF> parseClipRects(String config) {

        ArrayList<RectF> clipRects = null;
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = parser.parse(config).getAsJsonObject();


        JsonArray jsonArray = jsonObj.getAsJsonArray("cliprects");
        if ( jsonArray != null ) {
            String tmp = jsonArray.toString();

            Gson gson = new Gson();

            Type listType = new TypeToken<List<RectF>>() {}.getType();
            clipRects = gson.fromJson(tmp, listType);
        }
        return  clipRects;
    }

    /**
     * Lays the ranges end to end in map order by shifting each one by the sum of the mEndDts of
     * all ranges before it. With A [0, 3000] and B [0, 2000], the result is A [0, 3000] and B
     * [3000, 5000]. Only mStartDts and mEndDts are set on each new TimeRange.
     */
    public static LinkedHashMap<String, TimeRange> offsetTimeRanges(LinkedHashMap<String, TimeRange> timeRanges) {

        if (null == timeRanges) {
            return null;
        }
        LinkedHashMap<String, TimeRange> newTimeRanges = new LinkedHashMap<>();

        long offset = 0;
        TimeRange timeRange = null;

        for(Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {
            timeRange = new TimeRange();

            timeRange.mStartDts = offset + entry.getValue().mStartDts;

            timeRange.mEndDts = offset + entry.getValue().mEndDts;

            newTimeRanges.put(entry.getKey(), timeRange);

            offset += entry.getValue().mEndDts;
        }

        return newTimeRanges;
    }

    /**
     * Treats each range's mEndDts as its length and subtracts the lengths in order until pts fits.
     * With ends 3000 and 2000, pts 4000 leaves 1000 after the first range and returns index 1. Pts
     * 3000 returns 0, and any pts above 5000 returns -1.
     */
    public static int findTimeRangeIndex(LinkedHashMap<String, TimeRange> timeRanges, long pts) {
        if (null == timeRanges) {
            return -1;
        }

        int index = 0;
        long offset = pts;

        for(Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {

                if (offset <= entry.getValue().mEndDts) {
                    return index;
                } else {
                    offset -= entry.getValue().mEndDts;
                    index++;
                }

        }
        return -1;
    }

    /**
     * Returns the rect of the last key not greater than timeMs, assuming keys ascend in iteration
     * order. With keys 0, 1000 and 2000, time 1500 gives the rect at 1000, and a time before the
     * first key gives null.
     */
    public static RectF findRectForTime(LinkedHashMap<Integer, RectF> timeToRectMap, int timeMs) {
        if (null == timeToRectMap) {
            return null;
        }

        RectF rect = null;
        for (Map.Entry<Integer, RectF> entry : timeToRectMap.entrySet()) {

            if (timeMs >= entry.getKey()) {
                rect = entry.getValue();
            } else {
                return rect;
            }

        }

        return rect;
    }

    /**
     * Same scan as findRectForTime but returns that key's position: 1 for time 1500 with keys 0,
     * 1000 and 2000, and -1 before the first key.
     */
    public static int findRectIndex(LinkedHashMap<Integer, RectF> timeToRectMap, int timeMs) {
        if (null == timeToRectMap) {
            return -1;
        }

        int index = -1;
        for (Map.Entry<Integer, RectF> entry : timeToRectMap.entrySet()) {

            if (timeMs >= entry.getKey()) {
                index++;
            } else {
                return index;
            }

        }

        return index;
    }

    public static int getHighInt(long l) {
        // The arithmetic shift keeps the upper 32 bits, the half packInts stores h in.
        return (int) (l >> 32);
    }

    public static int getLowInt(long l) {
        // Shifting left and then arithmetically right sign-extends the lower 32 bits, and the int
        // cast keeps exactly those bits.
        return (int)((l << 32) >> 32);
    }

    public static long packInts(int h, int l) {
        // Masking l stops its sign from spreading into the high half. packInts(1, -1) gives
        // 0x00000001FFFFFFFF, and getHighInt and getLowInt give back 1 and -1.
        return ((long)h << 32) | (l & 0xFFFFFFFFL);
    }
};
