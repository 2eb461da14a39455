package com.dorvarex.live.bean

import androidx.annotation.Keep

/** The answer of callme_api commitEvaluation: whether the evaluation was taken. */
@Keep
data class AssessResult(val boolVal: Boolean = false)
