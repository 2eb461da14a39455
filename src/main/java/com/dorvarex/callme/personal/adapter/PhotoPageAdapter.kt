/*
 * Feeds a fixed list of prebuilt ImageViews to a classic ViewPager. instantiateItem attaches the
 * view at a position to the container and returns that same view as the page key, isViewFromObject
 * matches keys by equality, and destroyItem detaches the view again.
 */
package com.dorvarex.callme.personal.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.dorvarex.callme.framework.log.Logger2

class PhotoPageAdapter(listViews: List<ImageView>) : PagerAdapter() {

    companion object {
        private const val TAG = "PhotoPageAdapter"
    }

    private var images = listViews

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        Logger2.log(TAG, "getCount ${images.size}");
        return images.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = images[position];
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE tells the pager that no page keeps its position, so every page is dropped
        // and rebuilt whenever notifyDataSetChanged is called.
        return POSITION_NONE
    }

}
