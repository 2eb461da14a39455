package com.dorvarex.callme.personal.api

import android.content.Context

/**
 * Opens the anchor application screen: the form to apply, or the review state of an application.
 */
interface IApplyAnchorService {

    fun toApplyAnchor(context: Context, isAnchor: Boolean, isVideo: Boolean)

    fun toReviewAnchor(context: Context, isAnchor: Boolean, isVideo: Boolean)
}
