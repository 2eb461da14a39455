// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.contents;

import android.media.MediaMetadataRetriever;
import com.hummer.im.model.chat.Content;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

/** A voice clip and its length in seconds. */
public class Audio extends Media {
    private final String url;
    private final int duration;

    public Audio(String url, int duration) {
        this.url = url;
        this.duration = duration;
    }

    /** The clip of a local file, null when there is no file. */
    public static Audio create(String path) {
        if (!new File(path).exists()) return null;
        int seconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) seconds = (int) Math.round(Long.parseLong(ms) / 1000.0);
        } catch (RuntimeException e) {
            seconds = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return new Audio(urlOf(path), seconds);
    }

    public String getUrl() { return url; }
    public int getDuration() { return duration; }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", url).put("duration", duration);
    }

    public static class Codec extends JsonCodec {
        public int type() { return 3; }
        public Class<? extends Content> contentClass() { return Audio.class; }
        Content fromJson(JSONObject json) {
            return new Audio(json.optString("url"), json.optInt("duration"));
        }
    }
}
