/*
 * Shows a full-screen pager of photos from a list of Resource items, opened at a chosen position.
 * create stores the position and puts the list in the arguments. onViewCreated sets a black status
 * bar and calls setupPager, which builds one PageBrowserView page per resource that has a url,
 * installs the adapter and jumps to the start page. Resources without a url get no page, so the
 * position is turned from a list index into a page index.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.adapter.PhotoBrowserPageAdapter
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.widget.PageBrowserView
import com.gyf.immersionbar.ImmersionBar

/**
 * @Description: Photo browser
 */
class BrowserPhotoFragment : BaseFragment() {


    /**
     * Stays null if no activity is attached during setup, leaving the pager without an adapter.
     */
    private var pageAdapter: PhotoBrowserPageAdapter? = null
    /**
     * Kept in the arguments, so a fragment that the system recreates shows the same list.
     */
    private val resources: List<Resource>
        get() = arguments?.getParcelableArrayList<Resource>("resources") ?: ArrayList()
    /**
     * Filled once by loadPageFragments and passed as this same list to the adapter.
     */
    private val pageFragments = mutableListOf<Fragment>()
    /**
     * An index into the full resources list, including entries with no url; as a plain field it is
     * back to 0 when the system recreates the fragment.
     */
    var currentPosition = 0

    fun setResources(resources: List<Resource>) {
        // Copied into an ArrayList because putParcelableArrayList takes that type.
        arguments = Bundle().apply { putParcelableArrayList("resources", ArrayList(resources)) }
    }

    companion object Factory {

        fun create(anchorResourceList: List<Resource>,position: Int): BrowserPhotoFragment = BrowserPhotoFragment().apply {
            this.currentPosition = position
            this.setResources(anchorResourceList)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(ResourceIds.Layout2.fragment_browser_photo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        ImmersionBar.with(this).apply {
            statusBarColor(ResourceIds.ColorRes.black).statusBarDarkFont(false)
            init()
        }.init()

        setupPager()
    }

    private fun setupPager() {
        loadPageFragments()
        requireView().findViewById<ImageView>(ResourceIds.Id2.browser_photo_back).setOnClickListener {
            Logger2.info("EditNickNameFragment", "browser_photo_back")
            activity?.finish()
        }
        activity?.let {
            pageAdapter = PhotoBrowserPageAdapter(it, pageFragments)
        }
        requireView().findViewById<ViewPager2>(ResourceIds.Id2.browser_photo_vp).apply {
            this.adapter = pageAdapter
        }
        // For resources [a, b without url, c, d] and currentPosition 3, take(3) holds one entry
        // without a url, so the pager opens page 2, which is d.
        requireView().findViewById<ViewPager2>(ResourceIds.Id2.browser_photo_vp).setCurrentItem(currentPosition - resources.take(currentPosition).count { it.url == null })
        pageAdapter?.notifyDataSetChanged()
    }


    /**
     * Only the first 15 entries are looked at, and entries without a url count toward that limit,
     * so there can be fewer than 15 pages.
     */
    private fun loadPageFragments() {
        if(resources.isEmpty()){
            activity?.finish()
        }
        var count = 0
        val maxSize = 15
        for(re in resources) {
            if(count >= maxSize) {
                break
            }
            re.url?.let {
                Logger2.info("BrowserPhotoFragment","url:" + re.url)
                // Type 2 passes true to newInstance and every other type passes false.
                if (re.type == 2) {
                    val detailFragment = PageBrowserView.newInstance( true, it)
                    pageFragments.add(detailFragment)
                } else {
                    val previewFragment = PageBrowserView.newInstance( false, it)
                    pageFragments.add(previewFragment)
                }
            }
            count++
        }
        // During the first call from setupPager the adapter is still null, so this does nothing
        // there.
        pageAdapter?.notifyDataSetChanged()
    }
}
