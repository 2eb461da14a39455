/*
 * Bridges the image selector's ImageLoader interface to the app's ImageLoader2, optionally with a
 * placeholder.
 */
package com.dorvarex.callme.personal.utils;

import android.content.Context;
import android.widget.ImageView;

import com.dorvarex.callme.framework.glide.ImageLoader2;
import com.dralavo.imageselector.ImageLoader;

public class ImageSelectorLoader implements ImageLoader {


    @Override
    public void displayImage(Context context, String uri, ImageView view, int... default_img) {

        // Only the first placeholder id is used and any further varargs are ignored; with none
        // given, the image loads without a placeholder.
        if (default_img != null && default_img.length > 0) {
            ImageLoader2.loadWithPlaceholder(view, uri, default_img[0]);
        } else {
            ImageLoader2.load(view,uri);
        }

    }
}
