/*
 * Turns the service messenger's CommonPbResponse into an AcceptInviteAuthDTO for an
 * IMessageCallback3 listener. On success it parses the data field as JSON with Gson. A
 * JsonSyntaxException gives a null DTO, which still goes to onMessageSuccess with the server's
 * code and message. On failure it forwards only the numeric code from ServiceFailResult and the
 * exception.
 */
package com.dorvarex.hostclient.model

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class InviteAuthCallbackAdapter: IMessageCallback2<CommonPbConfig.CommonPbResponse> {
    /**
     * Must be assigned after construction and before a response arrives; while it is null, both
     * outcomes are dropped without notice.
     */
    internal var callback: IMessageCallback3<AcceptInviteAuthDTO>? = null

    /**
     * Each call returns a new empty response object built by createMessage.
     */
    override fun get(): CommonPbConfig.CommonPbResponse = createMessage()
    fun createMessage(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

    override fun onMessageFail(error: ServiceFailResult, exception: Exception?) {
        callback?.onMessageFail(error.code, exception)
    }

    override fun onMessageSuccess(responseMessage: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val data = responseMessage.message.data
        val type = object : TypeToken<AcceptInviteAuthDTO>() {}.type
        Logger2.info("ServiceWorker", "gsonConvert type R is " + AcceptInviteAuthDTO::class.java.simpleName)
        val builder: AcceptInviteAuthDTO? = try {
            Gson().fromJson<AcceptInviteAuthDTO>(data, type)
        } catch (e: JsonSyntaxException) {
            Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
            e.printStackTrace()
            null
        }
        // Logged the same way whether or not parsing produced a DTO.
        Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $builder origin =${responseMessage.message.data}")
        callback?.onMessageSuccess(builder, responseMessage.message.code, responseMessage.message.msg)
    }
}
