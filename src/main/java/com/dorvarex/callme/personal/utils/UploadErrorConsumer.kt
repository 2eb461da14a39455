/*
 * Reports any upload error to the callback as code -110110, with an Exception whose message is
 * that code; the throwable itself is ignored.
 */
package com.dorvarex.callme.personal.utils

import com.selnovel.service.callback.IMessageCallback3
import io.reactivex.functions.Consumer

internal class UploadErrorConsumer(private val callback: IMessageCallback3<String>) : Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        handleUploadError(throwable)
    }

    private fun handleUploadError(throwable: Throwable?) {
        callback.onMessageFail(-110110, Exception((-110110).toString()))
    }

}
