package tv.athena.service.api

import android.os.Bundle
import com.google.protobuf.nano.MessageNano

/**
 * A callback that also gives the retry schedule of its request: the Bundle key "retrystrategy"
 * holds the waits in milliseconds before each retry.
 */
interface IMessageCusRetryCallback<T : MessageNano> : IMessageCallback<T> {
    fun getRetryStrategy(): Bundle
}
