/*
 * Holds one feedback upload and how it is built. The Builder takes the three values every upload
 * needs, and its optional setters return the builder so calls chain. build creates the immutable
 * object only when appId is not empty. The constructor copies each builder field once, so later
 * builder changes do not reach a built object, although fileList remains the same list object.
 */
package com.dorvarex.callme.feedback

import java.util.ArrayList

/**
 * One feedback to upload: the app id, the user, the text, the device id and the files to attach,
 * and the listener told how the upload goes.
 */
class CustomFeedbackData private constructor(builder: Builder) {

    val appId: String = builder.appId
    val uid: Long = builder.uid
    val content: String = builder.content
    val hdid: String? = builder.hdid
    val appVer: String? = builder.appVer
    val carrierId: String? = builder.carrierId
    /**
     * extraInfo and fileList have no setter, so callers assign them on the builder's public
     * fields, as the feedback screen does for fileList.
     */
    val extraInfo: String? = builder.extraInfo
    val extraText: String? = builder.extraText
    val reportType: String? = builder.reportType
    val fileList: ArrayList<*>? = builder.fileList
    val statusListener: FeedbackStatusListener? = builder.statusListener

    class Builder(val appId: String, val uid: Long, val content: String) {
        @JvmField var hdid: String? = null
        @JvmField var appVer: String? = null
        @JvmField var carrierId: String? = null
        @JvmField var extraInfo: String? = null
        @JvmField var extraText: String? = null
        @JvmField var reportType: String? = null
        @JvmField var fileList: ArrayList<*>? = null
        @JvmField var statusListener: FeedbackStatusListener? = null

        fun setHdid(hdid: String?) = apply { this.hdid = hdid }
        fun setAppVer(appVer: String?) = apply { this.appVer = appVer }
        fun setCarrierId(carrierId: String?) = apply { this.carrierId = carrierId }
        fun setExtraText(extraText: String?) = apply { this.extraText = extraText }
        fun setReportType(reportType: String?) = apply { this.reportType = reportType }
        fun setStatusListener(listener: FeedbackStatusListener?) = apply { this.statusListener = listener }

        /** Null when there is nothing to send. */
        fun build(): CustomFeedbackData? = if (appId.isEmpty()) null else CustomFeedbackData(this)
    }

    /**
     * Callers implement this to follow an upload; FailReason tells whether collecting the logs or
     * uploading them failed.
     */
    interface FeedbackStatusListener {
        enum class FailReason { CollectLogFail, UploadFail }

        fun onProgressChange(progress: Int)
        fun onComplete()
        fun onFailure(failReason: FailReason)
    }
}
