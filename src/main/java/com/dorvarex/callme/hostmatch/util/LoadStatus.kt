package com.dorvarex.callme.hostmatch.util

/**
 * The outcome of a match request: state SUCCESS with its message and data, or FAILED with a message
 * or the error and the server's code.
 */
class LoadStatus(
    val state: Int,
    val message: String? = null,
    val data: Any? = null,
    val error: Throwable? = null,
    val code: Int = 0
) {
    companion object {
        const val SUCCESS = 0
        const val FAILED = 2

        fun success(message: String, data: Any? = null) = LoadStatus(SUCCESS, message, data)

        fun failed(message: String) = LoadStatus(FAILED, message)

        fun failed(error: Throwable?, code: Int?) = LoadStatus(FAILED, error?.message, code, error, code ?: 0)
    }
}
