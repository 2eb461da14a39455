/*
 * Uploads a local file to a COS bucket and passes either the object's access URL or a numeric
 * error code to an IMessageCallback3. uploadFile asks the callme_user service for an upload token
 * through fetchUploadToken, then runs putObject on an io thread with that token's authorization.
 * putObject emits SDK exceptions as ordinary items rather than errors, so that ResultMapper can
 * turn each kind into its own code, carried as the exception message. Both results and failures
 * reach the caller on the Android main thread, where that message is parsed back into an int.
 */
package com.dorvarex.callme.hostmatch.record.util.upload

import android.annotation.SuppressLint
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.`object`.PutObjectResult
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.LogWrapper
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.AppContext

object CosUploader {

    private val TAG = CosUploader::class.java.simpleName

    /**
     * The bucket name joins "callme-" and appId; region is also the region the shared
     * CosXmlSimpleService is built with.
     */
    object CosConfig {
        private val appId = "YOUR_COS_APP_ID"
        val region = "ap-mumbai"
        val bucket = "callme-$appId"
    }

    object Constants

    @SuppressLint("CheckResult")
    fun uploadFile(srcPath: String, callback:IMessageCallback3<String>) {
        Throwable()
        // The requested name is the text after the last slash, so "/sdcard/a/b.jpg" gives "b.jpg";
        // with no slash, lastIndexOf returns -1 and the whole path is used.
        val cosPath = srcPath.substring(srcPath.lastIndexOf("/") + 1)

        // The token request runs on the calling thread, observeOn(io) moves the blocking putObject
        // off it, and applySchedulers returns to the main thread before ResultMapper and the
        // subscriber run.
        Observable.just(cosPath)
            .flatMap(Function<String, Observable<TokenBean>> { fetchUploadToken(it) })
            .observeOn(Schedulers.io())
            .flatMap(Function<TokenBean, Observable<Any>> { putObject(it.authorization, it.cosPath, srcPath) })
            .compose(applySchedulers<Any>())
            .map(ResultMapper)
            .subscribe(Consumer<String> { callback.onMessageSuccess(it, 0, "") },
                    Consumer<Throwable> { callback.onMessageFail(it.message?.toIntOrNull() ?: -110110, Exception(it)) })
    }

    /**
     * 获取上传token
     */
    private fun fetchUploadToken(fileName: String): Observable<TokenBean> {
        // Wraps the callback-based service call in a single-item Observable: a parsed TokenBean is
        // emitted and completes, while a null bean or a service failure errors with the code as
        // the message.
        return Observable.create<TokenBean> {
                    val map = hashMapOf(
                            "fileName" to fileName,
                            "httpMethod" to "PUT"
                    )
                    val callback = object : IMessageCallback3<TokenBean> {
                        override fun onMessageSuccess(resultData: TokenBean?, code: Int, msg: String) {
                            Logger2.info(TAG, "getNormalUploadToken success, code:$code, msg:$msg")
                            if (null == resultData) {
                                it.onError(Throwable((-110110).toString(), null))
                            } else {
                                it.onNext(resultData)
                                it.onComplete()
                            }
                        }

                        override fun onMessageFail(errorCode: Int, ex: Exception?) {
                            Logger2.info(TAG, "getNormalUploadToken fail: errorCode:$errorCode, ex:$ex")
                            it.onError(Throwable(errorCode.toString(), ex))
                        }
                    }
                    val headers = HashMap<String, String>()
                    // map always holds two entries, so "{}" is sent only when Gson throws
                    // JsonIOException.
                    val json = if (map.isNotEmpty()) {
                        try {
                            Gson().toJson(map)
                        } catch (e: JsonIOException) {
                            Logger2.error("ServiceWorker", " parse map --> $map  to json string failed !!  msg --> ${e.message}")
                            e.printStackTrace()
                            "{}"
                        }
                    } else {
                        "{}"
                    }
                    ServiceMessenger.send("callme_user", "genUserUploadToken", json,
                            object : IMessageCallback2<CommonPbConfig.CommonResp> {
                                override fun get(): CommonPbConfig.CommonResp = CommonPbConfig.CommonResp()

                                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                                    callback.onMessageFail(errorCode.code, e)
                                }

                                override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonResp>) {
                                    val data = response.message.data
                                    val type = object : TypeToken<TokenBean>() {}.type
                                    Logger2.info("ServiceWorker", "gsonConvert type R is " + TokenBean::class.java.simpleName)
                                    // A malformed data string yields null instead of throwing, and
                                    // the inner callback turns that null into a -110110 error.
                                    val resultData: TokenBean? = try {
                                        Gson().fromJson<TokenBean>(data, type)
                                    } catch (e: JsonSyntaxException) {
                                        Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                                        e.printStackTrace()
                                        null
                                    }
                                    Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success")
                                    callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
                                }
                            }, "", headers, true)
                }
    }

    private fun putObject(authorization: String, cosPath: String, srcPath: String): Observable<Any> {
        return Observable.create<Any> {
                    // Uses the cosPath returned in the token rather than the local name; the
                    // shared client is built with no credential provider, so this header is the
                    // request's only authorization.
                    val putObjectRequest = PutObjectRequest(CosConfig.bucket, cosPath, srcPath)
                    putObjectRequest.setRequestHeaders("Authorization", authorization, false)
                    try {
                        val putObjectResult = cosXmlService.putObject(putObjectRequest)
                        it.onNext(putObjectResult)
                        it.onComplete()
                    } catch (clientEx: CosXmlClientException) {
                        // Exceptions are emitted with onNext, not onError, so ResultMapper can
                        // tell client failures from service failures.
                        it.onNext(clientEx)
                        it.onComplete()
                        LogWrapper.error(TAG, "CosXmlClientException: %s", clientEx.toString())
                    } catch (serviceEx: CosXmlServiceException) {
                        it.onNext(serviceEx)
                        it.onComplete()
                        LogWrapper.error(TAG, "CosXmlServiceException: %s", serviceEx.toString())
                    }

                }
    }

    /**
     * config and cosXmlService are created once, when CosUploader is first accessed, and are
     * reused for every upload.
     */
    private val config: CosXmlServiceConfig = CosXmlServiceConfig.Builder().setRegion(CosConfig.region).builder()

    private val cosXmlService: CosXmlSimpleService = CosXmlSimpleService(AppContext.getContext(), config)


    private object ResultMapper : Function<Any, String> {

        override fun apply(putResult: Any): String {
            // A PutObjectResult with a 2xx status yields its accessUrl. A client exception gives
            // -110111, and a service exception gives -110112. Anything else, including a non-2xx
            // result, gives -110110.
            if (putResult is PutObjectResult) {
                val putObjectResult = putResult
                if (putObjectResult.httpCode in 200..299) {
                    return putObjectResult.accessUrl
                }
            }
            if (putResult is CosXmlClientException) {
                Logger2.warn(TAG, "CosXmlClientException: " + putResult.message)
                throw Exception((-110111).toString())
            } else if (putResult !is CosXmlServiceException) {
                Logger2.debug(TAG, "upload photo failed")
                throw Exception((-110110).toString())
            }
            Logger2.warn(TAG, "CosXmlServiceException: " + putResult.httpMessage + ", " + putResult.message)
            throw Exception((-110112).toString())

        }
    }

    /**
     * Only moves downstream work to the main thread; it does not change where the upstream
     * subscribes.
     */
    private fun <T> applySchedulers(): ObservableTransformer<T, T> =
            ObservableTransformer { upstream -> upstream.observeOn(AndroidSchedulers.mainThread()) }

}
