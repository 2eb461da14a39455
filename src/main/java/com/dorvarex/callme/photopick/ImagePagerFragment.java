/*
 * Pages through a list of image URLs with a ViewPager whose pages come from ImageViewagerAdapter,
 * built on the child fragment manager. onCreateView restores the page position, takes the URLs
 * from the arguments, installs the page listener and then the adapter. Each selected page is
 * reported to an OnImageChangeListener with its position, page count and URL, and selecting a page
 * near either end posts a request for more images before or after. currentType is static, so every
 * instance shares it.
 */
package com.dorvarex.callme.photopick;

import com.dorvarex.callme.feedback.photopick.GalleryImageDetailFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.platform.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tv.athena.widget.viewpager.FixedTouchViewPager;

public class ImagePagerFragment extends BaseFragment {

    FixedTouchViewPager pager;
    private ImageViewagerAdapter pagerAdapter;

    private OnImageChangeListener changeListener;
    private GalleryImageDetailFragment.OnImageClickListener imageClickListener;
    private int currentPosition;
    private List<String> urls = new ArrayList<String>();

    /**
     * Shared by every instance: newInstance resets it to 0, and each onCreateView overwrites it
     * from saved state or arguments.
     */
    private static int currentType;

    /**
     * The list and start position go into the arguments, so a recreated fragment can read them
     * back.
     */
    public static ImagePagerFragment newInstance(ArrayList<String> urls, int currentPosition) {
        currentType = 0;
        ImagePagerFragment f = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("params_urls", urls);
        args.putInt("params_cur_pos", currentPosition);
        args.putInt("params_type", currentType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(PhotoPickRes.Layout.mn_im_image_pager_layout, container, false);
        pager = v.findViewById(PhotoPickRes.Id.pager);
        // On recreation, the position and type come from the saved state; the URL list always comes
        // from the arguments.
        if (savedInstanceState != null) {

            currentPosition = savedInstanceState.getInt("state_position");
            currentType = savedInstanceState.getInt("params_type", 0);

        } else {

            currentPosition = getArguments().getInt("params_cur_pos");
            currentType = getArguments().getInt("params_type", 0);

        }

        // A missing list becomes an empty list, so the later urls.size() checks never see null.
        ArrayList<String> urls = getArguments().getStringArrayList("params_urls");

        if (urls == null) {
            this.urls = new ArrayList<String>();
        } else {
            this.urls = urls;
        }
        // The page listener is installed before the adapter, so selections caused by
        // setCurrentItem are reported too.
        setupPageListener();
        setupPager(this.urls);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the page currently on screen rather than the start position, and saves nothing if
        // the view was never created.
        if (pager != null) {
            outState.putInt("state_position", pager.getCurrentItem());
            outState.putInt("params_type", currentType);
        }
    }

    private void setupPager(List<String> urls) {

        // The click listener is handed to the adapter only here, so a listener set later is not
        // passed to the adapter by this code.
        this.pagerAdapter = new ImageViewagerAdapter(getChildFragmentManager(), urls, imageClickListener);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);

        // setCurrentItem does not report a selection when the target equals the pager's current
        // item, which starts at 0, so page 0 is announced directly. This path does not trigger
        // next or previous requests.
        if (currentPosition == 0) {
            int type = currentType;
            notifyImageChange(0);
        }
    }

    private void notifyImageChange(int position) {
        // Positions past the end of the URL list are not reported; allCount comes from the
        // adapter, not from the list size.
        if (changeListener != null && position < urls.size()) {
            changeListener.onImageChange(position, getPageCount(), urls.get(position));
        }
    }

    public void setOnImageChangeListener(OnImageChangeListener listener) {
        changeListener = listener;
    }

    public interface OnImageChangeListener {
        void onImageChange(int position, int allCount, String _currentPath);

        void onNextRequest();
        void onPrevRequest();
    }

    public void setupPageListener() {
        // Installing this listener replaces any listener set earlier through the same method.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Logger2.logDebug("ImagePagerFragment", "zs ---onPageSelected  CoreFactory arg0 " + position);

                notifyImageChange(position);

                if (shouldRequestNext(position)) {
                    // The request is posted so that it runs on a later pass of the UI thread,
                    // after the selection callback has returned.
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (changeListener != null) {
                                changeListener.onNextRequest();
                            }
                        }
                    });
                }

                if (shouldRequestPrev(position)) {
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (changeListener != null) {
                                changeListener.onPrevRequest();
                            }
                        }
                    });
                }
            }

        });
    }

    private boolean shouldRequestNext(int position) {
        if (pager.getAdapter() == null) {
            return false;
        }

        // Example: with 5 pages, selecting page 3 requests the next batch; with 2 or fewer pages
        // it never does.
        return pager.getAdapter().getCount() > 2 && position == pager.getAdapter().getCount() - 2;
    }

    private boolean shouldRequestPrev(int position) {
        if (pager.getAdapter() == null) {
            return false;
        }

        // Example: with 5 pages, selecting page 2 requests the previous batch.
        if (pager.getAdapter().getCount() > 2 && position == 2) {
            return true;
        }

        // With 1 or 2 pages, every selection requests the previous batch; with no pages, none
        // does.
        if (pager.getAdapter().getCount() == 2 || pager.getAdapter().getCount() == 1) {
            return true;
        }

        return false;
    }

    private int getPageCount() {
        if (pager.getAdapter() == null) {
            // Returns 0 until the adapter is set in setupPager.
            return 0;
        }

        return pager.getAdapter().getCount();
    }

    public void setOnImageClickListener(GalleryImageDetailFragment.OnImageClickListener listener) {
        this.imageClickListener = listener;
    }


}
