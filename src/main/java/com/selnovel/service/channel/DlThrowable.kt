package com.selnovel.service.channel

/**
 * A failed service request: its code and message, the service group and the description of the
 * request, and the exception that caused it.
 */
class DlThrowable @JvmOverloads constructor(
    val code: Int,
    val msg: String,
    val serviceGroupName: String = "",
    val serviceDescription: String = "",
    cause: Throwable? = null
) : Exception("[$serviceGroupName $serviceDescription] code=$code msg=$msg", cause)
