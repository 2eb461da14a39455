package com.dorvarex.callme.personal.api.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One photo or video of a user's gallery, as the server lists it; isCanView tells whether the
 * viewer may see a private one (its own, or paid).
 */
@Parcelize
class Resource(
    var id: String = "",
    var url: String? = null,
    var thumbnailUrl: String? = null,
    var type: Int = 0,
    var num: Int = 0,
    var location: Int = 0,
    var category: Int = 0,
    var isCanView: Boolean = false
) : Parcelable
