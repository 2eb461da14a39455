package com.dorvarex.guestclient.live.adapter

/**
 * Clicks on the anchor list: an anchor at its position, or the empty page.
 */
interface IAnchorClickListener {
    fun clickAnchor(position: Int, bean: AnchorBean)
    fun clickBlank()
}
