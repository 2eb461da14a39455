/*
 * Asks the callme_api service whether to show a WhatsApp contact prompt, and shows a
 * ContactGetDialog over the current top activity. The flow starts at checkContactDialog, which
 * stores the top activity and sends checkWhatsAppNotice. ContactCheckCallback parses the JSON
 * reply into a ResultContactBean and passes it to the inner callback. On a positive reply the
 * dialog is shown, a display event is reported and incriWhatsAppNoticeNum is sent; the reply to
 * that request is only logged. topActivity and contactDialog are per-instance state.
 */
package com.dorvarex.hostclient.contact

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.hostclient.home.ContactGetDialog
import com.dorvarex.hostclient.home.IConfirmListener
import com.dorvarex.hostclient.model.ResultContactBean
import com.dorvarex.live.api.ILiveGlobalService
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import java.util.HashMap

class ContactsGetHelper {
    /**
     * Created on the first show and then reused, so the listener keeps the activity and whatsApp
     * number from that first show.
     */
    private var contactDialog: ContactGetDialog? = null
    /**
     * Set by checkContactDialog before any request goes out; while it is null,
     * showContactGetDialog does nothing.
     */
    private var topActivity: Activity? = null

    private fun showContactGetDialog(whatsApp: String) {
        Logger2.debug("ContactsGetHelper", "showContactGetDialog topActivity $topActivity")
        // Inside run, this is the top activity; it hosts the dialog and is passed to the WhatsApp
        // call.
        topActivity?.run {
            if (contactDialog == null) {
                contactDialog = ContactGetDialog(this)
                contactDialog?.setConfirmListener(object : IConfirmListener {
                    override fun onCancel() {
                        val eventReporter =
                            AxisHub.service.getService(IEventReporter::class.java) ?: return
                        val param: HashMap<String, String> = HashMap()
                        // Cancel reports customInt1 "2" and confirm reports "1", under the same
                        // event ids.
                        param["customInt1"] = "2"
                        eventReporter.reportEvent("30301", "0003", param)
                    }

                    override fun onConfirm() {
                        // If no IEventReporter is registered, this return also skips opening
                        // WhatsApp below.
                        val eventReporter =
                            AxisHub.service.getService(IEventReporter::class.java) ?: return
                        val param: HashMap<String, String> = HashMap()
                        param["customInt1"] = "1"
                        eventReporter.reportEvent("30301", "0003", param)
                        AxisHub.getService(IGuestClientService::class.java)?.contactUsByWhatsApp(this@run, whatsApp)
                    }
                })
            }
            contactDialog?.show()
            // The counter request is sent on every show, including when an existing dialog is
            // reused.
            incrementWhatsAppNoticeNum()
        }
    }

    fun checkContactDialog() {
        // If ILiveGlobalService is not registered, topActivity stays null and no request is made.
        topActivity =
            AxisHub.service.getService(ILiveGlobalService::class.java)?.getTopActivity(true)
        Logger2.debug("ContactsGetHelper", "topActivity $topActivity")
        // A finishing activity cannot host the dialog, so the network request is not sent at all.
        if (topActivity != null && !topActivity!!.isFinishing) {
            requestWhatsAppNotice()
        }
    }

    private fun requestWhatsAppNotice() {
        val callback = object : IMessageCallback3<ResultContactBean> {
            override fun onMessageSuccess(result: ResultContactBean?, code: Int, msg: String) {
                Logger2.debug("ContactsGetHelper", "checkContactDialogShow onMessageSuccess code => $code, response $result")
                // Checked again because the reply arrives later, and the activity may have
                // finished in the meantime.
                if (topActivity != null && !topActivity!!.isFinishing) {
                    // All four conditions must hold. For example, code 0 with boolVal false shows
                    // nothing, and so does code 0 with a null result after a parse failure. The
                    // non-empty check makes the !! below hold.
                    if (code == 0 && result != null && result.boolVal && !TextUtils.isEmpty(result.whatsapp)) {
                        showContactGetDialog(result.whatsapp!!)
                        val eventReporter =
                            AxisHub.service.getService(IEventReporter::class.java) ?: return
                        val param = hashMapOf<String, String>()
                        eventReporter.reportEvent("30301", "0002", param)
                    }
                }
            }
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                // Failures are only logged; nothing is retried and no dialog appears.
                Logger2.debug("ContactsGetHelper", "checkContactDialogShow onMessageFail errorCode => $errorCode")
            }
        }
        // The request carries an empty parameter map.
        val params: Map<String, String> = HashMap()
        // The reply goes through ContactCheckCallback, which converts it before calling the
        // callback above.
        ServiceMessenger.sendMessage(
            "callme_api",
            "checkWhatsAppNotice", "",
            ContactCheckCallback(callback),
            "",
            params,
            true
        )
    }

    private fun incrementWhatsAppNoticeNum() {
        // ContactReportCallback only logs, so the outcome of the increment does not affect the UI.
        val callback : IMessageCallback3<ResultContactBean> = ContactReportCallback()
        val params: Map<String, String> = HashMap()
        ServiceMessenger.sendMessage(
            "callme_api",
            "incriWhatsAppNoticeNum", "",
            ContactNoticeCallback(callback),
            "",
            params,
            true
        )
    }

    /**
     * Adapts an IMessageCallback2 that receives CommonPbResponse into an IMessageCallback3 that
     * receives ResultContactBean. The wrapped callback may be null, in which case results are
     * dropped.
     */
    class ContactCheckCallback(private val callback: IMessageCallback3<ResultContactBean>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Only the numeric code of ServiceFailResult is passed on.
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {

            // Gson returns null for null or empty input, so a null bean can reach the callback
            // even without a JsonSyntaxException.
            val json = response.message.data
            val type = object : TypeToken<ResultContactBean>() {}.type
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + ResultContactBean::class.java.simpleName)
            // Malformed JSON is logged and treated as an empty result
            val resultData: ResultContactBean? = try {
                Gson().fromJson<ResultContactBean>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }

            Logger2.info(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" +
                        response.message.data
            )
            callback?.run {
                // The server code and msg are passed on unchanged even when parsing failed, which
                // is why the receiver checks the result for null as well as the code.
                onMessageSuccess(
                    resultData,
                    response.message.code,
                        response.message.msg
                )
            }
        }
    }

    /**
     * Does the same conversion as ContactCheckCallback, but is used for the incriWhatsAppNoticeNum
     * request.
     */
    class ContactNoticeCallback(private val callback: IMessageCallback3<ResultContactBean>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {

            val json = response.message.data
            val type = object : TypeToken<ResultContactBean>() {}.type
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + ResultContactBean::class.java.simpleName)
            // Malformed JSON is logged and treated as an empty result
            val resultData: ResultContactBean? = try {
                Gson().fromJson<ResultContactBean>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }

            Logger2.info(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" +
                        response.message.data
            )
            callback?.run {
                // In this file the receiver is ContactReportCallback, so the parsed bean ends up
                // only in a log line.
                onMessageSuccess(
                    resultData,
                    response.message.code,
                        response.message.msg
                )
            }
        }
    }

    /**
     * Receives the parsed reply to the counter increment and only logs code, result or error code.
     */
    class ContactReportCallback : IMessageCallback3<ResultContactBean> {
        override fun onMessageSuccess(result: ResultContactBean?, code: Int, msg: String) {
            Logger2.debug("ContactsGetHelper", "reportContactDialogShow onMessageSuccess code => $code, response $result")
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            Logger2.debug("ContactsGetHelper", "reportContactDialogShow onMessageFail errorCode => $errorCode")
        }
    }
}
