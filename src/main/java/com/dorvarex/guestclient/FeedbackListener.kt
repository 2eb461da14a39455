package com.dorvarex.guestclient

/**
 * Told how a feedback sent through IGuestClientService.reportFeedBack ended.
 */
interface FeedbackListener {
    fun onComplete()
    fun onFailure()
}
