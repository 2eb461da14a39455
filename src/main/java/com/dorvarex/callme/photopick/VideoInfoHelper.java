/*
 * A singleton whose getVideoInfo builds a new map on each call. The size comes from the file, the
 * duration from MediaMetadataRetriever, and the thumbnail is the frame at time 0 saved as a JPEG
 * at quality 80 in the cache directory. A failure still leaves the size and a duration in the map.
 */
package com.dorvarex.callme.photopick;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads what a picked video's sender needs: "videoThumbnail" (a first-frame picture file),
 * "videoDuration" (milliseconds) and "videoSize" (bytes).
 */
public final class VideoInfoHelper {

    private static final VideoInfoHelper INSTANCE = new VideoInfoHelper();

    public static VideoInfoHelper getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getVideoInfo(String path, Context context) {
        Map<String, String> info = new HashMap<>();
        // File.length returns 0 for a missing file, so this entry is always present.
        info.put("videoSize", String.valueOf(new File(path).length()));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.put("videoDuration", duration == null ? "0" : duration);
            // The frame may be null, and then the map has no videoThumbnail key.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                // The name includes the current time, so each call writes a new cache file.
                File thumb = new File(context.getCacheDir(), "video_thumb_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(thumb)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                info.put("videoThumbnail", thumb.getPath());
            }
        } catch (Exception e) {
            // If the error came after the duration was read, that duration is kept; otherwise "0"
            // is stored. Either way no thumbnail key is added.
            if (!info.containsKey("videoDuration")) {
                info.put("videoDuration", "0");
            }
        } finally {
            // The retriever is released even after an error, and any error from release is
            // ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }
}
