package com.dorvarex.callme.personal.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.fragment.AnchorGalleryPreviewItemFragment

/**
 * One preview page per resource of the list it is given (the browser's own list, which shrinks as
 * resources are deleted); pages are keyed by resource, so a removed page is not reused.
 */
class AnchorGalleryBrowserAdapter(activity: FragmentActivity, private val resources: List<Resource>) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = resources.size

    override fun createFragment(position: Int): Fragment =
        AnchorGalleryPreviewItemFragment.newInstance(resources[position])

    override fun getItemId(position: Int): Long = resources[position].id.hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = resources.any { it.id.hashCode().toLong() == itemId }
}
