package com.dorvarex.callme.personal.api

import com.dorvarex.callme.commonresource.entity.UserInfo

/**
 * Result of an edit of the user's info.
 */
interface UpdateUserInfoCallback {
    fun uploadSuccess(info: UserInfo?)

    fun uploadFail(errorCode: Int)
}
