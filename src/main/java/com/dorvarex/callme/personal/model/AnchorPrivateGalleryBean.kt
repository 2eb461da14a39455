/*
 * Parcelable pair of url and type for a private gallery item. writeToParcel writes url and then
 * type, and the Parcel constructor reads them back in that same order, so the two must be changed
 * together.
 */
package com.dorvarex.callme.personal.model

import android.os.Parcel
import android.os.Parcelable
import tv.athena.annotation.ProguardKeepClass

/**
 * @Description: 私密相册
 */
@ProguardKeepClass
data class AnchorPrivateGalleryBean(val url: String, val type: Int) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt()) {
    }


    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // With a null dest nothing is written, and no error is raised.
        dest?.writeString(url)
        dest?.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnchorPrivateGalleryBean> {
        override fun createFromParcel(parcel: Parcel): AnchorPrivateGalleryBean {
            return AnchorPrivateGalleryBean(parcel)
        }

        override fun newArray(size: Int): Array<AnchorPrivateGalleryBean?> {
            return arrayOfNulls(size)
        }
    }
}
