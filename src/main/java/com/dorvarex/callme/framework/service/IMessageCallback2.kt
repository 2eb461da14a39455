package com.dorvarex.callme.framework.service

import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.IMessageCallback

/**
 * Receives the reply of a request sent through ServiceChannel2: get() supplies the empty message
 * the reply is decoded into.
 */
interface IMessageCallback2<T : MessageNano> : IMessageCallback<T>
