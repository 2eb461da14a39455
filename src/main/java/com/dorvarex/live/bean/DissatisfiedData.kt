package com.dorvarex.live.bean

import androidx.annotation.Keep

/** The answer of callme_common dissatisfiedEvaluate: the reasons to choose from. */
@Keep
data class DissatisfiedData(val dissatisfiedEvaluates: List<ProblemBean> = emptyList())
