package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * How many group sends of a kind (type: 0 text, 1 photo or video) an anchor has left today.
 */
@ProguardKeepClass
data class RemainBatchSendTimesVO(var type: Int = 0, var remainTimes: Long = 0)
