/*
 * A FragmentStatePagerAdapter that makes one GalleryImageDetailFragment per url and gives each the
 * same click listener. Because of BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen
 * is resumed.
 */
package com.dorvarex.callme.photopick;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorvarex.callme.feedback.photopick.GalleryImageDetailFragment;

import java.util.List;

/**
 * One full-screen image page per url.
 */
public class ImageViewagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> urls;
    private final GalleryImageDetailFragment.OnImageClickListener clickListener;

    public ImageViewagerAdapter(FragmentManager fm, List<String> urls,
                                GalleryImageDetailFragment.OnImageClickListener clickListener) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.urls = urls;
        this.clickListener = clickListener;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is only called for positions below getCount, so a null list gives no pages and
        // never reaches this line.
        GalleryImageDetailFragment fragment = GalleryImageDetailFragment.newInstance(urls.get(position));
        // The listener is set on each new fragment here, because newInstance takes only the url.
        fragment.setOnImageClickListener(clickListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }
}
