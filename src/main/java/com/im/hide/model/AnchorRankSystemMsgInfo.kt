package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * A rank notice of the system chat: its text, where $actionDesc stands for the link text, and the link.
 */
@ProguardKeepClass
data class AnchorRankSystemMsgInfo(var content: String = "", var actionDesc: String = "", var actionUrl: String = "")
