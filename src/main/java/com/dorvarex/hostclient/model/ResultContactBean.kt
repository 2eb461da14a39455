package com.dorvarex.hostclient.model

/** Answer of callme_api checkWhatsAppNotice / incriWhatsAppNoticeNum: whether to prompt, and the WhatsApp account. */
data class ResultContactBean(
    val boolVal: Boolean = false,
    val whatsapp: String? = null
)
