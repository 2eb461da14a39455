/*
 * Sends chat messages (text, an image, or a video with its cover) to a remote service, either as
 * one batch under a send mode or as a single send. The three public send methods all go through
 * dispatchSend, which picks a path by which local files exist. Videos are checked for readability
 * on an io thread and then uploaded one file at a time by uploadVideoFiles. An image is uploaded
 * through IPersonalService, and text is sent as is. Each builder makes a list of MsgInfoDTO, which
 * may include a type-2 price message, and hands it to batchSendMessage or singleSendMsg. The reply
 * passes through a response callback that parses the data field with Gson, then through a result
 * callback that turns the code into sendSuccess or sendFail on the caller's IMsgBatchSendCallback.
 */
package com.im.hide.viewmodel

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.alibaba.sdk.android.oss.common.utils.HttpUtil
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.personal.api.UploadPhotoCallback
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.im.api.callback.IMsgBatchSendCallback
import com.im.api.model.BatchMsgBean
import com.im.api.model.ChatMsgExtraBean
import com.im.api.model.ImgMsgContentBean
import com.im.api.model.MsgInfoDTO
import com.im.api.model.VideoMsgContentBean
import com.im.hide.R
import com.im.hide.model.AskGiftData
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.LocaleUtil
import tv.athena.util.toast.ToastUtil
import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * @Description: 消息批量发送
 */
class MsgBatchSendModel: ViewModel() {

    /**
     * TAG is also used by the private nested callback classes below, which log under the same tag.
     */
    companion object {
        private const val TAG = "MsgBatchSendModel"
    }

    /**
     * 发送文本消息
     * @param mode 发送模式
     * @param text 消息内容
     * @param extensionType 写入消息的uid
     */
    fun sendText(iMsgBatchSendCallback: IMsgBatchSendCallback, mode: Int?,
                 text: String, extensionType: Long? = null) {
        // No file paths are passed, so dispatchSend skips both upload branches and takes the text
        // branch; isSign has no effect there.
        dispatchSend(null, null, true, signCoin = null, callback = iMsgBatchSendCallback,
                mode = mode, message = text, extensionType = extensionType)
    }

    /**
     * 发送图片消息
     * @param localImage 本地图片地址
     * @param isSign 是否签名
     * @param signCoin 签名价格
     * @param mode 发送模式
     * @param extensionType 写入消息的uid
     */
    fun sendImage(localImage: String? = null, isSign: Boolean = true, signCoin: Int? = null,
                  iMsgBatchSendCallback: IMsgBatchSendCallback, mode: Int? = null,
                  extensionType: Long? = null) {
        // The image is passed as the cover with no video, so the video branch's empty check fails
        // and the image branch runs. If the file does not exist, message is null and nothing is
        // sent.
        dispatchSend(null, localImage, isSign, signCoin = signCoin, callback = iMsgBatchSendCallback, mode = mode,
                extensionType = extensionType)
    }

    /**
     * 发送视频消息
     * @param localVideo 本地视频地址
     * @param localCover 本地封面图片地址
     * @param isSign 是否签名
     * @param signCoin 签名价格
     * @param mode 发送模式
     * @param extensionType 写入消息的uid
     */
    fun sendMedia(localVideo: String? = null, localCover: String? = null, isSign: Boolean = true,
                  signCoin: Int? = null, iMsgBatchSendCallback: IMsgBatchSendCallback,
                  mode: Int? = null, extensionType: Long? = null) {
        // If only the cover file exists, this falls through to the image path. If neither file
        // exists, nothing is sent and the callback is not called.
        dispatchSend(localVideo, localCover, isSign, signCoin = signCoin, callback = iMsgBatchSendCallback, mode = mode,
                extensionType = extensionType)
    }

    /**
     * 分发发送方法
     */
    private fun dispatchSend(localVideo: String? = null, localCover: String? = null, isSign: Boolean = true,
                             signCoin: Int? = null, callback: IMsgBatchSendCallback, mode: Int?,
                             message: String? = null, extensionType: Long?) {
        // Each isEmpty check runs before the File constructor for the same path, so a null path
        // never reaches File. The video branch needs both paths to be non-empty and both files to
        // exist.
        if (!TextUtils.isEmpty(localVideo)
                && !TextUtils.isEmpty(localCover)
                && (File(localVideo).exists() && File(localCover).exists())) {
            // The order matters: uploadVideoFiles treats index 0 as the video and the last index
            // as the cover.
            val localUrls = arrayOf(localVideo, localCover)
            // If either file can't be read, the callable throws an IOException, which reaches
            // ErrorConsumer and is reported as sendFail(-10000).
            Observable
                    .fromCallable(VideoMsgContentCallable(localVideo,localCover))
                    .map(VideoMsgContentMapper())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        uploadVideoFiles(localUrls, 0, it, isSign, signCoin, callback, mode, extensionType)
                    }, ErrorConsumer(callback))
        } else if (!TextUtils.isEmpty(localCover) && File(localCover).exists()) {
            // If AxisHub returns no service, nothing is uploaded and the callback is never called.
            val personalService = AxisHub.getService(IPersonalService::class.java)
            personalService?.uploadPhoto(localCover!!, object : UploadPhotoCallback {
                override fun uploadSuccess(url: String) {
                    // The local path is passed along with the uploaded url so that
                    // sendImageMessage can read the image dimensions from disk.
                    sendImageMessage(url, localCover!!, isSign, signCoin, mode, callback, extensionType)
                }

                override fun uploadFail(msg: String) {
                    Logger2.error(TAG, msg)
                    callback?.sendFail(-10000, msg)
                }
            }, true)
        } else {
            // Trimming is used only for this check. A message of only spaces sends nothing, while
            // other text is sent untrimmed.
            if (!TextUtils.isEmpty(message?.trim())) {
                sendTextMessage(message, mode, callback, extensionType)
            }
        }
    }

    /**
     * 上传视频和封面图
     */
    @SuppressLint("CheckResult")
    fun uploadVideoFiles(paths: Array<String?>, index: Int, videoBean: VideoMsgContentBean,
                         isSign: Boolean, signCoin: Int?, iMsgBatchSendCallback: IMsgBatchSendCallback,
                         mode: Int?, extensionType: Long?) {
        // Each call uploads paths[index] on a new thread and handles the url on the main thread.
        // With two paths: at index 0, the check 0+1<2 is true, so the url becomes video_url and
        // the method recurses. At index 1, the check 2<2 is false, so the url fills the cover
        // fields and the message is sent.
        Observable.create(PhotoUploadSubscriber(paths, index, iMsgBatchSendCallback))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Only the last path is treated as the cover; every earlier url overwrites
                    // video_url in turn.
                    if (index + 1 < paths.size) {
                        videoBean.video_url = it
                        uploadVideoFiles(paths, index + 1, videoBean, isSign, signCoin, iMsgBatchSendCallback,
                                mode, extensionType)
                    } else {
                        // The same uploaded cover url is used for both the thumbnail and the full
                        // cover.
                        videoBean.apply {
                            cover_thumbnail_url = it
                            cover_url = it
                        }
                        sendVideoMessage(videoBean, isSign, signCoin, mode, iMsgBatchSendCallback, extensionType)
                    }
                }, VideoUploadErrorConsumer(iMsgBatchSendCallback))
    }

    /**
     * 发送视频消息
     */
    private fun sendVideoMessage(videoMsgContentBean: VideoMsgContentBean, isSign: Boolean, signCoin: Int?,
                                 mode: Int?, callback: IMsgBatchSendCallback?, extensionType: Long?) {
        // The video bean becomes the JSON body of a type-3 message. A ChatMsgExtraBean extension
        // is attached only when isSign is true.
        val msgList = ArrayList<MsgInfoDTO>()
        val mediaMsg = MsgInfoDTO().apply {
            message = Gson().toJson(videoMsgContentBean)
            type = 3
            if (isSign) {
                // The system language is URL-encoded as UTF-8 before it goes into the extension
                // JSON.
                val sendSysLanguage = HttpUtil.urlEncode(LocaleUtil.getSysLanguage(), "UTF-8")
                extension = Gson().toJson(ChatMsgExtraBean("1", 1, sendSysLanguage, ""))
            }
        }
        // When signCoin is given, the price travels as a separate type-2 message that follows the
        // media message.
        val coinValue = signCoin?.let { AskGiftData(UidResolver.getUid(), it) }
        val priceMsg = coinValue?.let {
            MsgInfoDTO().apply {
                message = Gson().toJson(it)
                type = 2
            }
        }

        // A given extensionType replaces the uid on both the media message and the price message,
        // if there is one.
        extensionType?.let {
            mediaMsg.uid = it
            priceMsg?.uid = it
        }

        // The media message always comes first in the list, followed by the optional price
        // message.
        msgList.add(mediaMsg)
        if (priceMsg != null) msgList.add(priceMsg)
        // With a mode, the list goes out as a batch with signType 1; without one, the same list
        // goes through the single-send call.
        if (mode != null) {
            batchSendMessage(msgList, mode, callback, 1)
        } else {
            singleSendMsg(msgList, callback)
        }
    }

    /**
     * 发送文本消息
     */
    private fun sendTextMessage(message: String?, mode: Int?, callback: IMsgBatchSendCallback?, extensionType: Long?) {
        // Text always carries a ChatMsgExtraBean extension built with "0" and 0, and goes out with
        // signType 0.
        val msgList = ArrayList<MsgInfoDTO>()
        val msg = MsgInfoDTO().apply {
            this.message = message
            this.type = 0
            val sendSysLanguage = HttpUtil.urlEncode(LocaleUtil.getSysLanguage(), "UTF-8")
            extension = Gson().toJson(ChatMsgExtraBean("0", 0, sendSysLanguage, ""))

        }
        extensionType?.let {
            msg.uid = it
        }
        msgList.add(msg)
        // Text is sent only through the batch path, so it is sent only when a mode is given.
        if (mode != null) {
            batchSendMessage(msgList, mode, callback, 0)
        }
    }

    /**
     * 发送图片消息
     */
    private fun sendImageMessage(imgUrl: String, localImage: String, isSign: Boolean, signCoin: Int?, mode: Int?,
                                 callback: IMsgBatchSendCallback?, extensionType: Long?) {
        // Builds the same media-then-price list as sendVideoMessage, but the media message is type
        // 1 with an image body.
        val msgList = ArrayList<MsgInfoDTO>()
        val mediaMsg = MsgInfoDTO().apply {
            // The size is read from the local file that was uploaded. With inJustDecodeBounds set,
            // only the dimensions are read. If the path cannot be decoded, the width and height
            // come back as -1.
            val imgSize = getImageSize(localImage)
            // The uploaded url is used for both url fields of the image body, and the width and
            // height come from the local file.
            val imgContentBean = ImgMsgContentBean(imgSize[0],imgSize[1],imgUrl,imgUrl)
            message = Gson().toJson(imgContentBean)
            type = 1
            if (isSign) {
                val sendSysLanguage = HttpUtil.urlEncode(LocaleUtil.getSysLanguage(), "UTF-8")
                extension = Gson().toJson(ChatMsgExtraBean("1", 1, sendSysLanguage, ""))
            }
        }
        // As in the video path, a signCoin produces a second, type-2 message that carries the
        // current uid and the price.
        val coinValue = signCoin?.let { AskGiftData(UidResolver.getUid(), it) }
        val priceMsg = coinValue?.let {
            MsgInfoDTO().apply {
                message = Gson().toJson(it)
                type = 2
            }
        }

        extensionType?.let {
            mediaMsg.uid = it
            priceMsg?.uid = it
        }

        msgList.add(mediaMsg)
        if (priceMsg != null) msgList.add(priceMsg)
        if (mode != null) {
            batchSendMessage(msgList, mode, callback, 1)
        } else {
            singleSendMsg(msgList, callback)
        }
    }

    /**
     * 单个发送消息
     */
    private fun singleSendMsg(msgList: ArrayList<MsgInfoDTO>, callback: IMsgBatchSendCallback?) {
        // The whole list is serialized as one JSON array and sent to the "sendMessage" method of
        // "callme_anchor" with empty extra params.
        var msgStr = Gson().toJson(msgList)
        Logger2.info(TAG, "singleSendMsg:$msgStr")
        val extraParams = HashMap<String, String>()
        // Replies go through SingleSendResponseCallback, which parses them, and then through
        // SingleSendResultCallback, which maps the code for the caller.
        val myCallback = SingleSendResultCallback(callback)
        val responseCallback = SingleSendResponseCallback(myCallback)
        ServiceMessenger.sendMessage("callme_anchor", "sendMessage",
                msgStr, responseCallback, "", extraParams, true)
    }


    /**
     * 批量发送消息
     */
    private fun batchSendMessage(msgList: ArrayList<MsgInfoDTO>, mode: Int, callback: IMsgBatchSendCallback?,
                                 signType: Int) {
        // The list is wrapped with mode and signType in a BatchMsgBean and sent to the
        // "batchSendMessage" method of the same service.
        val batchMsgBean = BatchMsgBean(msgList, mode, signType)
        val batchMsg = Gson().toJson(batchMsgBean)
        Logger2.info(TAG, "batchSendMessage:$batchMsg")
        val extraParams = HashMap<String, String>()
        val myCallback = BatchSendResultCallback(callback)
        val responseCallback = BatchSendResponseCallback(myCallback)
        ServiceMessenger.sendMessage("callme_anchor", "batchSendMessage",
                batchMsg, responseCallback, "", extraParams, true)
    }

    /**
     * Uploads the single path at index. Success emits the url, and the uploadVideoFiles consumer
     * carries on from there. Failure reports sendFail(-10000) itself and completes the stream
     * without a value, so neither the consumer nor the error consumer runs.
     */
    private class PhotoUploadSubscriber(private val localUrls: Array<String?>, private val index: Int,
                                        private val callback: IMsgBatchSendCallback?)
        : ObservableOnSubscribe<String> {

        override fun subscribe(emitter: ObservableEmitter<String>) {
            val personalService = AxisHub.getService(IPersonalService::class.java)
            // A null path makes the !! throw inside subscribe. Observable.create routes that to
            // onError, so VideoUploadErrorConsumer handles it.
            personalService?.uploadPhoto(localUrls[index]!!, object : UploadPhotoCallback {
                override fun uploadSuccess(url: String) {
                    emitter.onNext(url)
                }

                override fun uploadFail(msg: String) {
                    callback?.sendFail(-10000, msg)
                    emitter.onComplete()
                }
            }, true)
        }
    }

    /**
     * Handles errors from the readability check chain and reports them with the same -10000 code
     * as upload failures.
     */
    private class ErrorConsumer(private val callback: IMsgBatchSendCallback?): Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger2.error(TAG, throwable.message.toString())
            callback?.sendFail(-10000, throwable.message)
        }

    }

    /**
     * Adapts the transport callback to IMessageCallback3 for a single send. get supplies an empty
     * response instance for the expected type.
     */
    private class SingleSendResponseCallback(private val callback: IMessageCallback3<String?>?)
        : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            // The data field is parsed as a JSON string. If parsing fails, resultData stays null,
            // but code and msg are still passed on as a success.
            val resultJson: String = response.message.data
            val type = object : TypeToken<String>() {

            }.type

            Logger2.debug("ServiceWorker", "gsonConvert type R is " + String::class.java.simpleName)
            var resultData: String? = null
            try {
                resultData = Gson().fromJson<String>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> " + resultJson)
                e.printStackTrace()
            }

            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = "
                    + resultData
                    + " origin =" + response.message.data)

            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

        /**
         * For transport failures, only the numeric code from ServiceFailResult is passed on,
         * together with the exception.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }
    }

    /**
     * Maps the service code of a single send. Code 0 calls sendSuccess. Code 17 shows the
     * no_online_user string as a toast and then calls sendFail. Any other code calls sendFail with
     * the service message.
     */
    private class SingleSendResultCallback(private val callback: IMsgBatchSendCallback?) : IMessageCallback3<String?> {
        override fun onMessageSuccess(data: String?, code: Int, msg: String) {
            when(code) {
                0 -> {
                    callback!!.sendSuccess()
                    Logger2.info(TAG, "singleSendMsg success")
                }
                17 -> {
                    val string = AppConfig2.getAppContext().getString(R.string.no_online_user)
                    ToastUtil.show(string)
                    Logger2.info(TAG, "batchSendMessage fail:$msg")
                    callback?.sendFail(code, msg)
                }
                else -> {
                    callback?.sendFail(code, msg)
                    Logger2.info(TAG, "singleSendMsg fail:$msg")
                }
            }
        }

        /**
         * A transport failure reaches the caller with the failure code and the exception's
         * message, which may be null.
         */
        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            callback?.sendFail(errorCode, ex?.message)
            Logger2.info(TAG, "singleSendMsg fail:" + ex?.message)
        }
    }

    /**
     * Applies the same code mapping to batch sends: 0 means success, 17 also shows the
     * no_online_user toast, and any other code is a failure.
     */
    private class BatchSendResultCallback(private val callback: IMsgBatchSendCallback?) : IMessageCallback3<String?> {
        override fun onMessageSuccess(data: String?, code: Int, msg: String) {
            when(code) {
                0 -> {
                    callback!!.sendSuccess()
                    Logger2.info(TAG, "batchSendMessage success")
                }
                17 -> {
                    val string = AppConfig2.getAppContext().getString(R.string.no_online_user)
                    ToastUtil.show(string)
                    Logger2.info(TAG, "batchSendMessage fail:$msg")
                    callback?.sendFail(code, msg)
                }
                else -> {
                    callback?.sendFail(code, msg)
                    Logger2.info(TAG, "batchSendMessage fail:$msg")
                }
            }
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            callback?.sendFail(errorCode, ex?.message)
            Logger2.info(TAG, "batchSendMessage fail:" + ex?.message)
        }
    }

    /**
     * Parses batch replies in the same way as SingleSendResponseCallback and passes the result on
     * to BatchSendResultCallback.
     */
    private class BatchSendResponseCallback(private val callback: IMessageCallback3<String?>?)
        : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {

            // If the data is not a valid JSON string, the call is still treated as a success with
            // null data. The outcome is decided only by the code that follows.
            val resultJson: String = response.message.data
            val type = object : TypeToken<String>() {

            }.type

            Logger2.debug("ServiceWorker", "gsonConvert type R is " + String::class.java.simpleName)
            var resultData: String? = null
            try {
                resultData = Gson().fromJson<String>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> " + resultJson)
                e.printStackTrace()
            }

            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = "
                    + resultData
                    + " origin =" + response.message.data)

            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }
    }

    //读取图片文件的宽高
    private fun getImageSize(imgUrl: String): IntArray {
        // Returns the width and height in that order, which sendImageMessage reads as indexes 0
        // and 1. The bitmap itself is never kept.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true// 只解析  但是不加载
        BitmapFactory.decodeFile(imgUrl, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }

    /**
     * Checks, off the main thread, that the video and its cover can be read.
     */
    private class VideoMsgContentCallable(private val localVideo: String?, private val localCover: String?)
        : java.util.concurrent.Callable<Array<File>> {
        /**
         * Runs on the io scheduler. It throws an IOException naming the first file that can't be
         * read, and returns both files only when both are readable.
         */
        override fun call(): Array<File> {
            val files = arrayOf(File(localVideo!!), File(localCover!!))
            files.forEach { if (!it.canRead()) throw java.io.IOException("can't read ${it.path}") }
            return files
        }
    }

    /**
     * Starts the body of the video message; the uploads fill in its urls.
     */
    private class VideoMsgContentMapper : io.reactivex.functions.Function<Array<File>, VideoMsgContentBean> {
        /**
         * The files only act as a gate for the chain; the bean always starts empty, and
         * uploadVideoFiles fills in its urls.
         */
        override fun apply(files: Array<File>): VideoMsgContentBean = VideoMsgContentBean()
    }

    /**
     * A failed upload of the video or its cover, reported with the code of other upload failures.
     */
    private class VideoUploadErrorConsumer(private val callback: IMsgBatchSendCallback?) : Consumer<Throwable> {
        /**
         * Receives errors thrown while an upload subscribes, for example a null path, and reports
         * them to the caller as sendFail(-10000).
         */
        override fun accept(throwable: Throwable) {
            Logger2.error(TAG, throwable.message.toString())
            callback?.sendFail(-10000, throwable.message)
        }
    }
}
