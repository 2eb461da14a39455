package com.selnovel.service.channel

/**
 * Receives the parsed reply of a ServiceMessenger request; a failure comes as a DlThrowable that
 * names the service group and what was asked.
 */
interface IMessageCallback3<T> {
    fun onMessageSuccess(response: T?, errorCode: Int, errorMsg: String)

    fun onMessageFail(errorCode: Int, ex: DlThrowable?)
}
