/*
 * Shows a fixed list of views, one per page, and uses each view itself as its page's key. A view
 * is attached when its page is made and detached when that page is dropped.
 */
package tv.athena.widget.emotion

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of ready-made views, one a page.
 */
class EmotionsPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        // A view that still has a parent is not added again, because addView throws for a child
        // that is already attached.
        if (view.parent == null) container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
