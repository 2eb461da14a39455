package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter
import com.dorvarex.callme.framework.widget.adapters.BaseViewHolder

class PhotoGalleryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val TAG = "PhotoGalleryView"

    var onClickPhotoListener: OnClickPhotoListener? = null

    init {
        // Passing this as root attaches the inflated views directly to this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_photo_gallery, this)
        val typeArr = context.obtainStyledAttributes(attrs, R.styleable.PhotoGalleryView, defStyleAttr, 0)
        // If galleryName is not set in XML the title is left empty. The TypedArray must be
        // recycled after reading.
        findViewById<TextView>(R.id.tv_garrery_name).text = typeArr.getString(R.styleable.PhotoGalleryView_galleryName)
        typeArr.recycle()
    }

    interface OnClickPhotoListener {
        fun clickPhoto(photoUrl: String)
    }

    inner class PhotoGalleryAdapter : BaseRecycleAdapter() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
            return ViewHolder(
                LayoutInflater.from(
                    context
                ).inflate(R.layout.item_photo_gallery, parent, false)
            )
        }

        open inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private var photoView: ImageView
            init {
                photoView = itemView.findViewById<ImageView>(R.id.iv_photo)
            }
            override fun bind(position: Int) {
                // Every item in data must be a String photo url; any other type throws at this
                // cast.
                ImageLoader2.load(photoView,data[position] as String)
                itemView.setOnClickListener {
                    // The position captured at bind time is used to read data when the item is
                    // clicked. Nothing happens if no listener is set.
                    onClickPhotoListener?.clickPhoto(data[position] as String)
                }
            }
        }
    }
}
