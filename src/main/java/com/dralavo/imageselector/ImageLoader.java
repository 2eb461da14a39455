package com.dralavo.imageselector;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a thumbnail of a local image or video into a view of the selector. The class is named in
 * the ResourceConfig and made by reflection, so it needs a public empty constructor.
 */
public interface ImageLoader {
    void displayImage(Context context, String uri, ImageView view, int... default_img);
}
