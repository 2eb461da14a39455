package com.dorvarex.callme.personal.callback

/**
 * Told when an update of the user's info failed, with the code.
 */
interface UpdateCallback {
    fun uploadFail(errorCode: Int)
}
