/*
 * Immutable feedback report built through Builder. appId, uid and content are required. Every
 * optional setter turns null into an empty list or string, so all fields except statusListener are
 * non-null. extraInfo is the only field that can change after building.
 */
package tv.athena.feedback.api

import java.io.File

/**
 * A feedback: the user's text and the files to send with the app's logs, and who sends it.
 */
class FeedbackData private constructor(builder: Builder) {

    val appId = builder.appId
    val uid = builder.uid
    val content = builder.content
    val fileList: List<File> = builder.fileList
    val hdid = builder.hdid
    var extraInfo = builder.extraInfo
    val extraText = builder.extraText
    val reportType = builder.reportType
    val statusListener = builder.statusListener

    interface FeedbackStatusListener {
        enum class FailReason { CollectLogFail, UploadFail }

        fun onComplete()
        fun onFailure(failReason: FailReason)
        fun onProgressChange(progress: Int)
    }

    class Builder(val appId: String, val uid: Long, val content: String) {
        internal var fileList: List<File> = emptyList()
        internal var hdid = ""
        internal var extraInfo = ""
        internal var extraText = ""
        internal var reportType = ""
        internal var statusListener: FeedbackStatusListener? = null

        /**
         * Passing null here replaces any earlier list with an empty one rather than keeping it.
         */
        fun setFileList(files: List<File>?) = apply { fileList = files ?: emptyList() }
        fun setHdid(hdid: String?) = apply { this.hdid = hdid ?: "" }
        fun setExtraInfo(extraInfo: String?) = apply { this.extraInfo = extraInfo ?: "" }
        fun setExtraText(extraText: String?) = apply { this.extraText = extraText ?: "" }
        fun setReportType(reportType: String?) = apply { this.reportType = reportType ?: "" }
        fun setStatusListener(listener: FeedbackStatusListener?) = apply { statusListener = listener }
        /**
         * The constructor copies the builder's fields once, so setters called after build do not
         * change the built FeedbackData.
         */
        fun build() = FeedbackData(this)
    }
}
