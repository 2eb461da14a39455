package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * A prize won: its title, the prize and how many.
 */
@ProguardKeepClass
data class PrizeMessageInfo(var title: String = "", var prizeId: Int = 0, var prizeCnt: Int = 0)
