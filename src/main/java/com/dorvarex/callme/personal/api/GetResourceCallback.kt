package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.api.bean.Resource

/**
 * Result of loading a user's photos and videos.
 */
interface GetResourceCallback {
    fun getSuccess(resources: List<Resource>)

    fun getFail(msg: String)
}
