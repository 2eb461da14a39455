// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.contents;

import com.hummer.im.model.chat.Content;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

/** A video and its cover image. */
public class Video extends Media {
    private final String videoUrl;
    private final String coverUrl;

    public Video(String videoUrl, String coverUrl) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
    }

    /** The video of a local file, null when there is no file. */
    public static Video create(String path, String coverPath) {
        if (!new File(path).exists()) return null;
        return new Video(urlOf(path), urlOf(coverPath));
    }

    public String getVideoUrl() { return videoUrl; }
    public String getCoverUrl() { return coverUrl; }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", videoUrl).put("cover", coverUrl);
    }

    public static class Codec extends JsonCodec {
        public int type() { return 4; }
        public Class<? extends Content> contentClass() { return Video.class; }
        Content fromJson(JSONObject json) {
            return new Video(json.optString("url"), json.optString("cover"));
        }
    }
}
