/*
 * Shows a horizontal ViewPager2 of an anchor's gallery resources, opened at a chosen position.
 * While the view exists, the fragment is subscribed to SlyDispatcher, so a DeleteResourceMessage
 * can reach onMessageEvent. That handler finds the resource by id and removes it from the list
 * handed to the adapter. It then either notifies the pager of the removal or finishes the activity
 * once nothing is left.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.adapter.AnchorGalleryBrowserAdapter
import com.dorvarex.callme.personal.api.bean.Resource
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.personal_anchor_gallery_browser_fragmennt.*
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.SlyDispatcher

class AnchorGalleryBrowserFragment : BaseFragment() {
    companion object Factory {

        /**
         * 创建实例
         */
        @JvmStatic
        fun newInstance(list: MutableList<Resource>, anchorId: Long, initialPosition: Int) =
            AnchorGalleryBrowserFragment().apply {
                // The caller's list is stored by reference, so deletions handled here also shrink
                // the caller's list.
                this.resources = list
                this.anchorId = anchorId
                this.initialPosition = initialPosition
            }
    }

    private var resources = mutableListOf<Resource>()

    private var anchorId = 0L

    /**
     * This is the page opened first, and it is then overwritten with each newly selected page.
     */
    private var initialPosition = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.personal_anchor_gallery_browser_fragmennt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        setupPager()
        registerPageListener()

        hookBeforeLoad()
        hookAfterLoad()
    }

    private fun setupPager() {
        val adapter = AnchorGalleryBrowserAdapter(activity!!, resources)
        browserVp2.adapter = adapter
        // Passing false jumps straight to the starting page with no scroll animation.
        browserVp2.setCurrentItem(initialPosition, false)
    }

    private fun registerPageListener() {

        browserVp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                initialPosition = position
            }
        })
    }

    private fun onResourceRemoved(position: Int) {

        // This runs after removeAt, so a size of 0 means the deleted resource was the last one.
        if (resources.size == 0) {
            // 删除后没有资源，关闭当前Activity
            activity!!.finish()

        } else {

            // 数据更新，刷新界面
            browserVp2.adapter?.notifyItemRemoved(position)
        }

    }

    /**
     * This is a linear scan that returns the first match. For example, with ids [a, b, c], the id
     * "b" gives 1.
     */
    private fun findResourceIndex(resourceId: String): Int {

        for (index in 0 until resources.count()) {
            if (resourceId == resources[index].id) {
                return index
            }
        }

        // When no resource has the id, -1 is returned.
        return -1
    }

    @MessageBinding(scheduler = 0)
    fun onMessageEvent(delteResourceMessage: DeleteResourceMessage) {

        val position = findResourceIndex(delteResourceMessage.resourceID)
        // An id that is not in this list leaves both the data and the pager untouched.
        if (position < 0) {
            return
        }
        // The data is removed before onResourceRemoved runs. This lets the empty check see the new
        // size and lets the adapter be notified after its data has changed.
        resources.removeAt(position)
        onResourceRemoved(position)
    }

    private fun hookBeforeLoad() {
        // Subscribing lets onMessageEvent receive DeleteResourceMessage. It is paired with
        // unSubscribe in onDestroyView.
        SlyDispatcher.subscribe(this)
    }

    private fun hookAfterLoad() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Delivery stops once the view is gone, because onMessageEvent works on browserVp2.
        SlyDispatcher.unSubscribe(this)
    }

}
