package com.dorvarex.callme.feedback

import android.app.Activity

/**
 * Log upload and the feedback screen.
 */
interface IFeedbackLogService {

    /** Starts listening for the log pulls the server asks for. */
    fun init()

    /** Uploads the app's logs with this text as the reason. */
    fun feedback(traceId: String)

    fun toFeedback(activity: Activity, funcType: Int)

    fun feedback(customFeedbackData: CustomFeedbackData)
}
