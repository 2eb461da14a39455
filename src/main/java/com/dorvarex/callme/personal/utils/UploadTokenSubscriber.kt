/*
 * Fetches an upload token for one file name each time the Observable is subscribed. It sends
 * genUserUploadToken to the callme_user service with a JSON body naming the file and the PUT
 * method. UploadTokenResponseCallback parses the reply and hands it to the local callback, which
 * either emits the token and completes or signals an error.
 */
package com.dorvarex.callme.personal.utils

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.personal.api.bean.TokenBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class UploadTokenSubscriber(private val fileName: String) : ObservableOnSubscribe<TokenBean> {
    override fun subscribe(emitter: ObservableEmitter<TokenBean>) {
        val callback = object : IMessageCallback3<TokenBean> {

            override fun onMessageSuccess(message: TokenBean?, code: Int, msg: String) {
                Logger2.info(UploadUtils.TAG, "getNormalUploadToken success: $message, code:$code, msg:$msg")
                // A null token, including one whose JSON failed to parse, becomes an error whose
                // message is -110110.
                if (message == null) {
                    emitter.onError(Throwable((-110110).toString(), null))
                } else {
                    emitter.onNext(message)
                    emitter.onComplete()
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                Logger2.info(UploadUtils.TAG, "getNormalUploadToken fail: errorCode:$errorCode, ex:$ex")
                emitter.onError(ex!!)
            }
        }
        val params = hashMapOf(
                "fileName" to fileName,
                "httpMethod" to "PUT"
        )
        val headers: Map<String, String> = HashMap()
        // 参数转成 JSON，转换失败时发送空对象
        val json: String = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        ServiceMessenger.sendMessage(
                "callme_user", "genUserUploadToken", json,
                UploadTokenResponseCallback(callback), "", headers, true)
    }


}
