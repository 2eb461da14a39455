package com.dorvarex.live.bean

import androidx.annotation.Keep

/** One reason a user can give for not being satisfied with a call; the key is also its label. */
@Keep
data class ProblemBean(val key: String = "")
