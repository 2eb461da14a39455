package com.dorvarex.callme.commonresource.event

/**
 * A deep link that opens the anchor list, with the anchor tag it carries.
 */
data class DeepLinkTabEvent(val anchorTag: String?)
