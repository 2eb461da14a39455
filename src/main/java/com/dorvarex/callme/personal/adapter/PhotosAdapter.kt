/*
 * Shows a list of photos in a RecyclerView through one item delegate, showing no more than
 * Constants.MAX_PHOTO_AMOUNT rows and allowing items to be reordered in place. The delegate reads
 * the list through getPhotos to bound-check positions before loading a rounded image and toggling
 * a play icon. moveItem edits the list the constructor received and then reports the move, so the
 * list and the notification must stay in step.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.widget.ImageView
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.AnchorPhotoBean
import com.dorvarex.callme.personal.model.Constants

class PhotosAdapter(context: Context, list: MutableList<AnchorPhotoBean>) :
    MultiItemTypeAdapter<AnchorPhotoBean>(context, list) {

    companion object {
        private const val TAG = "PhotosAdapter"
    }

    private val photos = list

    private val photoDelegate = object : ItemViewDelegate<AnchorPhotoBean> {

        override fun getItemViewLayoutId(): Int = ResourceIds.Layout2.personal_album_photo_item

        override fun isForViewType(item: AnchorPhotoBean?, position: Int): Boolean {
            return isPhotoDisplayable(item, position)
        }

        override fun convert(holder: CommonViewHolder, t: AnchorPhotoBean?, position: Int) {
            bindPhoto(holder, t, position)
        }

        // Any position below the list size matches this delegate, and the item itself is not
        // checked.
        fun isPhotoDisplayable(item: AnchorPhotoBean?, position: Int): Boolean = (position < getPhotos().size)

        fun bindPhoto(holder: CommonViewHolder, photo: AnchorPhotoBean?, position: Int) {
            // Skips positions at or beyond the cap that getItemCount enforces.
            if (position >= Constants.MAX_PHOTO_AMOUNT) {
                return
            }
            if (position < getPhotos().size && photo != null) {
                Logger2.log(TAG, "position:$position ${photo.photoUrl}")
                ImageLoader2.loadRounded(
                    holder.getView<ImageView>(ResourceIds.Id2.personal_photo_iv),
                    photo.photoUrl,
                    ResourceIds.drawable.default_coins,
                    DisplayUtils.dpToPx(6F),
                    0
                )
                // The play icon is shown only for video entries, and it is set on each successful
                // bind so a recycled holder does not keep the previous item's icon.
                holder.setVisible(ResourceIds.Id2.playIconIv, photo.isVideo)
            }
        }

    }

    // Registered after the delegate is created so it is never null here
    init {
        addItemViewDelegate(photoDelegate)
    }

    fun getPhotos(): MutableList<AnchorPhotoBean> = photos

    /**
     * Caps the row count: if the list holds more items than MAX_PHOTO_AMOUNT, only the first
     * MAX_PHOTO_AMOUNT are shown, and a shorter list shows every item.
     */
    override fun getItemCount(): Int = if (super.getItemCount() > Constants.MAX_PHOTO_AMOUNT) Constants.MAX_PHOTO_AMOUNT else super.getItemCount()

    /**
     * Removing at fromPosition and then inserting at toPosition shifts the items in between by
     * one, so moving 0 to 2 in [A, B, C] gives [B, C, A]. Both indices must lie inside the list,
     * or removeAt or add throws.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        val fromItem = photos.removeAt(fromPosition)
        photos.add(toPosition, fromItem)
        notifyItemMoved(fromPosition, toPosition)
    }
}
