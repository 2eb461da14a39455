/*
 * Submits an evaluation of a call partner and fetches the list of dissatisfaction reasons through
 * ServiceMessenger, publishing the results on LiveData. Each request builds a parameter map, turns
 * it into JSON with Gson and sends it with a wrapper callback. The wrapper parses the response's
 * data string into the result bean and hands it to an inner IMessageCallback3, which writes the
 * LiveData on success. The committing flag is set before a commit is sent and cleared only inside
 * that inner callback, so repeated commits are ignored until an answer or a failure arrives.
 */
package com.dorvarex.live.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live.bean.AssessResult
import com.dorvarex.live.bean.DissatisfiedData
import com.dorvarex.live.bean.ProblemBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.LocaleUtil

class AssessMatchMakerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 防止重复提交
     */
    var committing: Boolean = false
    private val problemsLiveData = MutableLiveData<List<ProblemBean>>()
    private val commitResultLiveData = MutableLiveData<Boolean>()
    /**
     * Holds 0 until a commit succeeds with a non-null body, and then holds the type that was last
     * sent.
     */
    var lastEvaluationType = 0

    fun getProblems(): MutableLiveData<List<ProblemBean>> {
        return problemsLiveData
    }

    fun getCommitResult(): MutableLiveData<Boolean> {
        return commitResultLiveData
    }

    /**
     * Reports through getCommitResult(): false on transport failure, or the server's boolVal on
     * success, for example true when the evaluation was accepted.
     */
    fun commitEvaluation(toUid: Long, sid: Long, evaluationType: Int, reason: String = "", otherReason: String = "") {
        if (committing) return
        committing = true
        val messageMap = hashMapOf<String, Any>(
            "toUid" to toUid,
            "sid" to sid,
            "evaluationType" to evaluationType,
            "reason" to reason,
            "otherReason" to otherReason
        )
        val callback = object : IMessageCallback3<AssessResult> {
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                Logger2.i(TAG, "commitEvaluation failed: code: $errorCode, ex: $ex")
                commitResultLiveData.value = false
                committing = false
            }

            override fun onMessageSuccess(response: AssessResult?, code: Int, msg: String) {
                Logger2.i(TAG, "commitEvaluation success: evaluationType = $evaluationType, code: $code, response: $response")
                // A null body, such as one that failed to parse, leaves commitResult unchanged, so
                // observers get no value while committing is still reset below.
                response?.let {
                    lastEvaluationType = evaluationType
                    commitResultLiveData.value = response.boolVal
                }
                committing = false
            }
        }
        // 空参数时发送 "{}"
        val json = if (messageMap.isNotEmpty()) {
            try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                Logger2.e("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // The wrapper receives the same service and method names so it can put them into the
        // DlThrowable it builds on failure.
        ServiceMessenger.send(
            "callme_api",
            "commitEvaluation",
            json,
            CommitEvaluationCallback(callback, "callme_api", "commitEvaluation"),
            "",
            HashMap<String, String>()
        )
    }

    /**
     * Has no in-flight guard, so each call sends a new request; on failure it only logs, and
     * problemsLiveData keeps its previous list.
     */
    fun queryDissatisfiedReasons() {
        val messageMap = hashMapOf(
            "language" to LocaleUtil.getLanguage()
        )
        val callback = object : IMessageCallback3<DissatisfiedData> {
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                Logger2.i(TAG, "queryEvaluationReason failed: code: $errorCode, ex: $ex")
            }

            override fun onMessageSuccess(response: DissatisfiedData?, code: Int, msg: String) {
                Logger2.i(TAG, "queryEvaluationReason success: code: $code, response: $response")
                response?.let {
                    // A response whose list is null publishes null, which observers must handle.
                    problemsLiveData.value = response.dissatisfiedEvaluates
                }
            }
        }
        // 空参数时发送 "{}"
        val json = if (messageMap.isNotEmpty()) {
            try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                Logger2.e("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ServiceMessenger.send(
            "callme_common",
            "dissatisfiedEvaluate",
            json,
            QueryReasonCallback(callback, "callme_common", "dissatisfiedEvaluate"),
            "",
            HashMap<String, String>()
        )
    }

    /**
     * Adapts the raw CommonPbResponse callback to the typed IMessageCallback3<AssessResult> used
     * by commitEvaluation.
     */
    class CommitEvaluationCallback(
        private val callback: IMessageCallback3<AssessResult>?,
        private val serviceName: String,
        private val methodName: String
    ) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val json = response.message.data
            val type = object : TypeToken<AssessResult>() {}.type
            Logger2.i("ServiceWorker", "gsonConvert type R is " + AssessResult::class.java.simpleName)
            // Only JsonSyntaxException is caught; the result is then null but is still delivered
            // to onMessageSuccess together with the server's code and msg.
            val result: AssessResult? = try {
                Gson().fromJson<AssessResult>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.e("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            // This is logged even when result is null.
            Logger2.d("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = " + result + " origin =" + response.message.data)
            callback?.onMessageSuccess(result, response.message.code,
                response.message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // The DlThrowable's message comes from a newly built empty CommonPbResponse, not from
            // the failed response, and the failure's code is passed both as errorCode and inside
            // the throwable.
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, createMessage().msg, serviceName, methodName, e))
        }

        /**
         * Returns a new empty CommonPbResponse on each call, the same as createMessage.
         */
        override fun get(): CommonPbConfig.CommonPbResponse {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }
    }

    /**
     * Works like CommitEvaluationCallback, but parses DissatisfiedData for
     * queryDissatisfiedReasons, with the same null-on-bad-JSON behaviour.
     */
    class QueryReasonCallback(
        private val callback: IMessageCallback3<DissatisfiedData>?,
        private val serviceName: String,
        private val methodName: String
    ) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val json = response.message.data
            val type = object : TypeToken<DissatisfiedData>() {}.type
            Logger2.i("ServiceWorker", "gsonConvert type R is " + DissatisfiedData::class.java.simpleName)
            val result: DissatisfiedData? = try {
                Gson().fromJson<DissatisfiedData>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.e("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            Logger2.d("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = " + result + " origin =" + response.message.data)
            callback?.onMessageSuccess(result, response.message.code,
                response.message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // The message is taken from a newly built response here as well, so it carries no
            // detail from the failure.
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, createMessage().msg, serviceName, methodName, e))
        }

        override fun get(): CommonPbConfig.CommonPbResponse {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }
    }

    companion object {
        private const val TAG = "AssessMatchMakerViewModel"
    }
}
