/*
 * Carries an id and name through a Parcel so it can be passed between Android components; CREATOR
 * rebuilds it through the parcel constructor.
 */
package com.dorvarex.guestclient.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
public data class AnchorTagBean(var id: Int, var name: String) : Parcelable{

    /**
     * Reads in the order writeToParcel writes, int then string; changing only one of the two
     * orders misreads the data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()) {}

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(id)
        parcel?.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnchorTagBean> {
        override fun createFromParcel(parcel: Parcel): AnchorTagBean {
            return AnchorTagBean(parcel)
        }

        override fun newArray(size: Int): Array<AnchorTagBean?> {
            return arrayOfNulls(size)
        }

    }
}
