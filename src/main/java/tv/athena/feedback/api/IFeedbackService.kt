package tv.athena.feedback.api

/**
 * Sends a feedback with the app's logs.
 */
interface IFeedbackService {
    fun sendNewLogUploadFeedback(feedbackData: FeedbackData)
}
