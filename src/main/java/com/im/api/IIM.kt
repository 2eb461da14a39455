/*
 * Declares the IM engine's calls: init with a Context and an app id, text and private photo or
 * video sends, and blacklist changes for a uid. Batch sends take a times count and single sends
 * take a toUid. Send results come back through IMsgBatchSendCallback, and blacklist results
 * through the nested OnOpCompletion.
 */
package com.im.api

import android.content.Context
import com.im.api.callback.IMsgBatchSendCallback

/**
 * The IM engine, looked up as a service: started with the app, opened on login, closed on logout.
 */
interface IIM {

    fun init(context: Context, appId: Long)

    fun batchSendText(iMsgBatchSendCallback: IMsgBatchSendCallback, times: Int, text: String)

    fun batchSendPrivatePhoto(photoPath: String?, propsId: Int, iMsgBatchSendCallback: IMsgBatchSendCallback, times: Int)

    fun singleSendPrivatePhoto(photoPath: String?, propsId: Int, iMsgBatchSendCallback: IMsgBatchSendCallback, toUid: Long)

    fun batchSendPrivateVideo(videoPath: String?, thumbnail: String?, propsId: Int, iMsgBatchSendCallback: IMsgBatchSendCallback, times: Int)

    fun singleSendPrivateVideo(videoPath: String?, thumbnail: String?, propsId: Int, iMsgBatchSendCallback: IMsgBatchSendCallback, toUid: Long)

    fun moveToBlackList(uid: Long, callback: OnOpCompletion)

    fun removeToBlackList(uid: Long, callback: OnOpCompletion)

    interface OnOpCompletion {
        fun onSuccess()
        fun onFailed()
    }
}
