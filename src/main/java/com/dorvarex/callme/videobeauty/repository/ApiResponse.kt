package com.dorvarex.callme.videobeauty.repository

/** A server answer: code 0 is success, data its content. */
class ApiResponse<T> {
    var code = 0
    var message: String? = null
    var data: T? = null
}
