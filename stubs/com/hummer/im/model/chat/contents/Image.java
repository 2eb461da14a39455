// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.model.chat.contents;

import android.graphics.BitmapFactory;
import com.hummer.im.model.chat.Content;
import org.json.JSONException;
import org.json.JSONObject;

/** An image with its size. */
public class Image extends Media {
    private final String originUrl;
    private final int width;
    private final int height;

    public Image(String originUrl, int width, int height) {
        this.originUrl = originUrl;
        this.width = width;
        this.height = height;
    }

    /** The image of a local file, null when the file is no image. */
    public static Image createImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth < 0 || options.outHeight < 0) return null;
        return new Image(urlOf(path), options.outWidth, options.outHeight);
    }

    public String getOriginUrl() { return originUrl; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", originUrl).put("width", width).put("height", height);
    }

    public static class Codec extends JsonCodec {
        public int type() { return 2; }
        public Class<? extends Content> contentClass() { return Image.class; }
        Content fromJson(JSONObject json) {
            return new Image(json.optString("url"), json.optInt("width"), json.optInt("height"));
        }
    }
}
