package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

/**
 * A group send: its messages, who they go to (mode) and whether they are paid (signType).
 */
@ProguardKeepClass
data class BatchMsgBean(val msgList: List<MsgInfoDTO>, val mode: Int, val signType: Int)
