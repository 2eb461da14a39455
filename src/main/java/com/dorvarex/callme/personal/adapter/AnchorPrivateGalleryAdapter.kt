/*
 * Binds each private gallery item's cover image and play-icon visibility, choosing one of two
 * image-loading paths by the isAnchor flag fixed at construction. The anchor path loads a rounded
 * cover with this module's placeholder. The other path calls loadTransformed with the guest
 * client's placeholder and its own dp conversion.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.AnchorPrivateGalleryBean
import com.dorvarex.guestclient.AppResources

class AnchorPrivateGalleryAdapter(list: MutableList<AnchorPrivateGalleryBean>, private val isAnchor: Boolean) : BaseQuickAdapter<AnchorPrivateGalleryBean, BaseViewHolder>(ResourceIds.Layout2.anchor_gallery_item, list) {

    override fun convert(helper: BaseViewHolder, item: AnchorPrivateGalleryBean) {
        val coverIv = helper.getView<ImageView>(ResourceIds.Id2.coverIv)
        if (isAnchor) {
            ImageLoader2.loadRounded(
                coverIv,
                item!!.url, ResourceIds.drawable.default_coins,
                DisplayUtils.dpToPx(6f),
                0
            )
        } else {
            ImageLoader2.loadTransformed(
                coverIv,
                item!!.url, AppResources.GuestR.default_coins,
                com.dorvarex.guestclient.utils.DisplayUtils.dp2px(6f),
                2,
                0,
                0
            )
        }
        // Runs after either branch; the icon shows only for type 2 and is hidden otherwise, so
        // recycled views do not keep it.
        helper.setVisible(ResourceIds.Id2.playIconIv, item.type == 2)
    }
}
