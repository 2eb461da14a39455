package tv.athena.service.api

import com.google.protobuf.nano.MessageNano

/**
 * Receives the reply of a request sent through the service channel. get() supplies the empty
 * message that the reply is decoded into.
 */
interface IMessageCallback<T : MessageNano> {
    fun get(): T

    fun onMessageSuccess(response: ResponseMessage<T>)

    fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?)
}
