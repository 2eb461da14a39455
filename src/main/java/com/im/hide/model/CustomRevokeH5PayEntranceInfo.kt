package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * Takes back the web pay entry message of msgId.
 */
@ProguardKeepClass
data class CustomRevokeH5PayEntranceInfo(var msgId: String = "")
