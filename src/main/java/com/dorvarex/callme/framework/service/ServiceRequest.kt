package com.dorvarex.callme.framework.service

import com.google.protobuf.nano.MessageNano

/**
 * A request for ServiceChannel2.sendRequest: function, server, message and context, with its own
 * headers and retry schedule. The shared client headers go along only when withCommonHeaders is
 * set.
 */
class ServiceRequest<T : MessageNano> @JvmOverloads constructor(
    val funcName: String,
    val serverName: String,
    val message: T,
    val context: String = "",
    var headers: Map<String, String>? = null,
    var retryTimes: Int = 0,
    var retryInterval: Int = 0,
    var withCommonHeaders: Boolean = false
)
