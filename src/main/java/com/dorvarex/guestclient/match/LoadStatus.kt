package com.dorvarex.guestclient.match

/**
 * The state of a match screen's request: state is SUCCESS with its message and data, LOADING, or
 * FAILED; a failure carries the server code as its data when there is one, and the error.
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
        const val RUNNING = 1
        const val FAILED = 2

        @JvmField
        val LOADING = LoadStatus(RUNNING)

        fun success(message: String, data: Any? = null) = LoadStatus(SUCCESS, message, data)

        fun messageError(message: String, code: Int? = null) = LoadStatus(FAILED, message, code, code = code ?: 0)

        fun error(message: String) = LoadStatus(FAILED, message)

        fun error(error: Throwable?, code: Int?) = LoadStatus(FAILED, error?.message, code, error, code ?: 0)

        fun failed(message: String) = error(message)

        fun failed(error: Throwable?, code: Int?) = error(error, code)
    }
}
