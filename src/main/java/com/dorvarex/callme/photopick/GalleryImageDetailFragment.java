/*
 * Shows one image, whose URL is taken from the "url" argument, in a zoomable PhotoView, and
 * forwards taps and long presses to an optional listener. In onCreateView the URL picks one of
 * three load methods: one for an empty URL, one for a GIF URL and one for any other URL.
 */
package com.dorvarex.callme.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvarex.callme.framework.glide.ImageLoader2;
import com.dorvarex.callme.framework.platform.BaseFragment;
import com.dorvarex.callme.framework.util.StringUtils;

import tv.athena.widget.photoview.PhotoView;
import tv.athena.widget.photoview.PhotoViewAttacher;

public class GalleryImageDetailFragment extends BaseFragment {

    private PhotoView photoView;
    private String imageUrl;

    /**
     * Read at the moment of each tap or long press, so it may be set before or after the view is
     * created.
     */
    private OnImageClickListener imageClickListener;

    public static GalleryImageDetailFragment newInstance(String imageUrl) {
        GalleryImageDetailFragment f = new GalleryImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the URL stays null, and onCreateView then takes the empty-URL path.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(PhotoPickRes.Layout.image_detail_fragment, container, false);
        photoView = (PhotoView) view.findViewById(PhotoPickRes.Id.photo_container);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick();
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageLongClick();
                }
                // Returning false leaves the long press unconsumed, so other long-click handling
                // still runs.
                return false;
            }
        });
        // When StringUtils finds the URL empty, the fallback loader is used; otherwise the GIF
        // check picks between showImageAlt and showImage.
        if (!StringUtils.isNotEmpty(imageUrl)) {
            showFallbackImage();
        } else {
            if (!isGif(imageUrl)) {
                showImage();
            } else {
                showImageAlt();
            }
        }
        return view;
    }

    public void showImage() {
        ImageLoader2.loadWithPlaceholder(photoView, imageUrl, PhotoPickRes.Color.game_default_color);
    }

    public void showFallbackImage() {
        ImageLoader2.loadWithPlaceholder(photoView, imageUrl, PhotoPickRes.Color.game_default_color);
    }

    public void showImageAlt() {
        ImageLoader2.loadWithPlaceholder(photoView, imageUrl, PhotoPickRes.Color.game_default_color);
    }

    /**
     * The check is case-sensitive: "a.gif" and "a.gif?imageview/2" count as GIF, while "a.GIF" and
     * "a.gif?w=100" do not.
     */
    private static boolean isGif(String url) {
        if (url == null || url.equals("")) {
            return false;
        }
        return url.endsWith(".gif") || url.contains(".gif?imageview");
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick();
        void onImageLongClick();
    }
}
