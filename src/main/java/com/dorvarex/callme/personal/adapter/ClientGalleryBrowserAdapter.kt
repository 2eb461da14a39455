/*
 * Binds full-page gallery entries, each of which is either viewable or locked. Viewable items load
 * through loadRoundedCrop and, when their type is 2, show a play button that adds a
 * PlayVideoFragment through the supplied FragmentManager. Locked items load through
 * loadTransformed and show a lock overlay whose click is passed to onResourceClick. The
 * unlockCount property picks the wording of the lock text and rebinds every page when it is
 * assigned.
 */
package com.dorvarex.callme.personal.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.fragment.PlayVideoFragment

class ClientGalleryBrowserAdapter(private val fragmentManager: FragmentManager) : BaseQuickAdapter<Resource, BaseViewHolder>(ResourceIds.Layout2.client_view_page_browser) {

    override fun convert(helper: BaseViewHolder, item: Resource) {
        with(helper) {
            val pagePhotoIv = getView<ImageView>(ResourceIds.Id2.page_photo_iv)
            if (item != null) {
                // Viewable resources are cropped with the default placeholder, while locked ones
                // go through loadTransformed with different arguments.
                if (item.isCanView) {
                    ImageLoader2.loadRoundedCrop(
                            pagePhotoIv,
                            item.url,
                            ResourceIds.drawable.default_coins,
                            0,
                            0)
                } else {
                    ImageLoader2.loadTransformed(
                            pagePhotoIv,
                            item.url, 0,
                            25,
                            10,
                            0,
                            0)
                }

                setVisible(
                        ResourceIds.Id2.page_paly_video_iv,
                        item.type == 2 && item.isCanView)

                // The listener is attached on every bind whether or not the button is visible. A
                // tap hides the tapped button and adds a new PlayVideoFragment for this item's URL
                // into videoLayout under the tag PlayVideoFragment2. commit() schedules that
                // transaction rather than running it at once.
                getView<ImageView>(ResourceIds.Id2.page_paly_video_iv).setOnClickListener {
                    it.visibility = View.INVISIBLE
                    fragmentManager.beginTransaction().add(
                            ResourceIds.Id2.videoLayout,
                            PlayVideoFragment.newInstance(item.url).apply {
                                setDestroyListener {
                                    it.visibility = View.VISIBLE
                                }
                            }, "PlayVideoFragment2"
                    ).commit()
                }

                val lockTips = getView<View>(ResourceIds.Id2.lock_tips)
                // The lock tips are shown only for resources that cannot be viewed and are removed
                // from layout otherwise.
                if (!item.isCanView) {
                    lockTips.visibility = View.VISIBLE
                } else {
                    lockTips.visibility = View.GONE
                }

                // Tapping the lock area passes this item to onResourceClick if a handler is set;
                // with none set the tap does nothing.
                getView<View>(ResourceIds.Id2.lock_click_view).setOnClickListener {
                    onResourceClick?.invoke(item)
                }

                // Below 5 unlocks the recharge wording is used, and from 5 on the click wording.
                // For example, unlockCount 3 on a type 1 item gives recharge_to_unlock formatted
                // with text_photo, and every other type gets text_video.
                getView<TextView>(ResourceIds.Id2.lock_tv).text = context.getString(
                        if (unlockCount < 5)
                            ResourceIds.string.recharge_to_unlock
                        else
                            ResourceIds.string.click_to_unlock, when (item.type) {
                    1 -> context.getText(ResourceIds.string.text_photo)
                    else -> context.getText(ResourceIds.string.text_video)
                })

            }
        }
    }

    var onResourceClick: ((item: Resource)->Unit)? = null
    /**
     * Each assignment rebinds all pages through notifyDataSetChanged so the lock text follows the
     * new count, even when the value is unchanged.
     */
    var unlockCount: Long = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }


}
