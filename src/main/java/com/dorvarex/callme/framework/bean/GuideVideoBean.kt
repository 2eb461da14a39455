package com.dorvarex.callme.framework.bean

import androidx.annotation.Keep

/**
 * The two guide videos the server names for new users.
 */
@Keep
data class GuideVideoBean(val firstVideo: String? = null, val secondVideo: String? = null)
