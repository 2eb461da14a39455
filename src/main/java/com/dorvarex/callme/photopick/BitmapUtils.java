package com.dorvarex.callme.photopick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

public final class BitmapUtils {

    /** The longest side a sampled decode keeps. */
    private static final int MAX_SIDE = 1280;

    private BitmapUtils() {
    }

    /**
     * Decodes a picture file; a sampled decode halves its size until its longer side is at most
     * 1280 pixels. Null when the file is no picture.
     */
    @Nullable
    public static Bitmap decodeBitmap(String path, boolean sampled) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (sampled) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longSide / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
