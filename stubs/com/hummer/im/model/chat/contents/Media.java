// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.contents;

import android.net.Uri;
import com.hummer.im.model.chat.Content;
import java.io.File;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What image, voice and video contents share: fields kept as JSON on the wire and in the store.
 * A local file is uploaded by making its url the file's own; a url stays as it is.
 */
abstract class Media extends Content {

    static String urlOf(String path) {
        if (path == null || path.isEmpty() || path.contains("://")) return path == null ? "" : path;
        return Uri.fromFile(new File(path)).toString();
    }

    abstract JSONObject toJson() throws JSONException;

    abstract static class JsonCodec implements Content.Codec {
        abstract Content fromJson(JSONObject json) throws JSONException;

        public Content makeChatContent(byte[] data) throws JSONException {
            return makeChatContent(new String(data, StandardCharsets.UTF_8));
        }

        public Content makeChatContent(String data) throws JSONException {
            return fromJson(new JSONObject(data));
        }

        public byte[] makePBBytes(Content content) {
            return makeDBString(content).getBytes(StandardCharsets.UTF_8);
        }

        public String makeDBString(Content content) {
            try {
                return ((Media) content).toJson().toString();
            } catch (JSONException e) {
                return "{}";
            }
        }
    }
}
