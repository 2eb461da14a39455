/*
 * A RelativeLayout that inflates the gallery layout into itself, sets its title from the
 * galleryName XML attribute, and supplies an adapter whose rows load photos by url and report taps
 * through onClickPhotoListener.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.glide.ImageLoader2

class PhotoGalleryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val TAG = "PhotoGalleryView"

    var onClickPhotoListener: OnClickPhotoListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_photo_gallery, this)
        val typeArr = context.obtainStyledAttributes(attrs, R.styleable.PhotoGalleryView, defStyleAttr, 0)
        // If galleryName is not set, getString returns null and the title is left empty.
        findViewById<TextView>(R.id.tv_garrery_name).text = typeArr.getString(R.styleable.PhotoGalleryView_galleryName)
        typeArr.recycle()
    }

    interface OnClickPhotoListener {
        fun clickPhoto(photoUrl: String)
    }

    /**
     * An inner class, so rows can use this view's context and its current listener. The list
     * starts empty.
     */
    inner class PhotoGalleryAdapter : CommonAdapter<String>(context, R.layout.item_photo_gallery, ArrayList()) {

        override fun convert(holder: CommonViewHolder, photoUrl: String, position: Int) {
            // The row's url is loaded into its iv_photo view.
            ImageLoader2.load(holder.getView<ImageView>(R.id.iv_photo), photoUrl)
            holder.itemView.setOnClickListener {
                // The url bound to the row is reported when it is clicked. Nothing happens if no
                // listener is set.
                onClickPhotoListener?.clickPhoto(photoUrl)
            }
        }
    }
}
