/*
 * Binds slots of a personal photo grid for a PhotosAdapter. A bean with photoType 0 shows the
 * bundled add-photo drawable, and other beans load their photoUrl with a progress indicator. Which
 * positions it claims is decided anew on each call from the adapter's current photo count.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.AnchorPhotoBean

/**
 * Reads photoAdapter.getPhotos() directly, so bounds always follow the adapter's current list.
 */
class PhotoDelegate(private val photoAdapter: PhotosAdapter)  : ItemViewDelegate<AnchorPhotoBean> {

    override fun isForViewType(item: AnchorPhotoBean?, position: Int): Boolean {
        // Claims only positions inside the adapter's photos. Any later position must be handled by another
        // delegate.
        return position < photoAdapter.getPhotos().size
    }


    override fun convert(holder: CommonViewHolder, bean: AnchorPhotoBean?, position: Int) {
        // When the photo list holds more than six entries, positions from 6 on are still claimed
        // but left unbound, so at most six slots get content.
        if (position >= 6) {
            return
        }

        // Also returns when the list has shrunk below this position or the bean is null.
        if (position >= photoAdapter.getPhotos().size || bean == null) return

        // photoType 0 gets the add-photo drawable; any other value loads photoUrl through
        // loadWithProgress.
        if (bean.photoType == 0) {
            holder.setImageResource(
                ResourceIds.Id2.personal_photo_iv,
                ResourceIds.drawable.add_personal_photo
            )
        } else {
            Logger2.log("PhotoAdapter", "position:" + position +" " +bean.photoUrl)
            ImageLoader2.loadWithProgress(
                holder.getView(
                    ResourceIds.Id2.personal_photo_iv
                ) as ImageView, bean.photoUrl
            )
        }
    }

    override fun getItemViewLayoutId(): Int {
        return ResourceIds.Layout2.personal_page_photo_item
    }
}
