package com.dorvarex.callme.feedback.impl

import tv.athena.core.axis.AxisHub
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService
import tv.athena.klog.api.KLog

/**
 * One log upload that the server asked for on a log channel: handed to the feedback service.
 */
class LogUpload(private val channelId: Int, private val feedbackData: FeedbackData) {

    fun upload() {
        KLog.i("LogUpload", "upload log of channel $channelId")
        AxisHub.getService(IFeedbackService::class.java)?.sendNewLogUploadFeedback(feedbackData)
    }
}
