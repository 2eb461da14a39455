package com.dorvarex.callme.personal.model

import androidx.annotation.Keep

/**
 * A page of an anchor's top fans (callme_anchor topFans).
 */
@Keep
class FansUserEntity {
    var list: ArrayList<FansUserBean>? = null
}
