/*
 * Shows one image in a zoomable PhotoView. The image address comes from the "url" argument set by
 * newInstance and is read in onCreate, before the view exists. A single tap on the photo and a
 * long press are each passed to an optional OnImageClickListener, which is looked up when the
 * event happens, so it can be set or replaced at any time.
 */
package com.dorvarex.callme.feedback.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorvarex.callme.feedback.R;
import com.dorvarex.callme.framework.glide.ImageLoader2;
import com.dorvarex.callme.framework.util.StringUtils;

import tv.athena.widget.photoview.PhotoView;
import tv.athena.widget.photoview.PhotoViewAttacher;

public class GalleryImageDetailFragment extends Fragment {

    private String imageUrl;
    private PhotoView photoView;

    public static GalleryImageDetailFragment newInstance(String imageUrl) {
        final GalleryImageDetailFragment f = new GalleryImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the url is null, and onCreateView takes the empty-image path.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.feedback_fragment_image_detail, container, false);
        photoView = (PhotoView) v.findViewById(R.id.photo_container);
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
            public boolean onLongClick(View view) {
                if (imageClickListener != null) {
                    imageClickListener.onImageLongClick();
                }
                // Returning false leaves the long press unconsumed after the listener has been
                // told.
                return false;
            }
        });
        // All three load methods make the same ImageLoader2.load call, so the branch only chooses
        // which method runs.
        if (!StringUtils.isNotEmpty(imageUrl)) {
            loadEmptyImage();
        } else {
            if (!isGifUrl(imageUrl)) {
                loadStaticImage();
            } else {
                loadGifImage();
            }
        }

        return v;
    }

    public void loadStaticImage() {
        ImageLoader2.load(photoView, imageUrl);
    }

    public void loadEmptyImage() {
        ImageLoader2.load(photoView, imageUrl);
    }

    public void loadGifImage() {
        ImageLoader2.load(photoView, imageUrl);
    }

    private static boolean isGifUrl(String url) {
        // Null or empty gives false. Otherwise the address must end in ".gif" or contain
        // ".gif?imageview": "a.gif?imageview2" passes, but "a.gif?w=1" does not.
        return url == null || url.equals("") ? false : url.endsWith(".gif") || url.contains(".gif?imageview");
    }



    public interface OnImageClickListener {
        void onImageClick();
        void onImageLongClick();
    }

    private OnImageClickListener imageClickListener;

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }
}
