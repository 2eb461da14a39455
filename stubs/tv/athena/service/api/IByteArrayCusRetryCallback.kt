// Stand-in for the athena service SDK (its servers can't be had): the callback of a request sent
// as raw bytes; get() makes the object the answer's bytes are unpacked into.
package tv.athena.service.api

import android.os.Bundle

interface IByteArrayCusRetryCallback<T : IByteArrayCusRetryCallback.UnPack> {

    /** Takes the bytes of an answer. */
    interface UnPack {
        fun unpack(data: ByteArray)
    }

    fun get(): T

    fun onMessageSuccess(result: ResultWrapper)

    fun onMessageFail(result: ServiceFailResult, exception: Exception?)

    /** The Bundle key "retrystrategy" holds the waits in milliseconds before each retry. */
    fun getRetryStrategy(): Bundle
}

/** An answer of the server: its result code, its description and the unpacked answer. */
class ResultWrapper(val resultCode: Int, val description: String, val response: Any?)
