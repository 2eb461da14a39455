package com.selnovel.service.callback

/**
 * Receives the parsed reply of a ServiceMessenger request: the data parsed from the reply's JSON
 * with the server's code and message, or the failure code.
 */
interface IMessageCallback3<T> {
    fun onMessageSuccess(response: T?, errorCode: Int, errorMsg: String)

    fun onMessageFail(errorCode: Int, ex: Exception?)
}
