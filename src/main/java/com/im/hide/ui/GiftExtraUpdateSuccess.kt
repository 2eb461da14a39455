/*
 * Success callback for a GiftExtra update that only writes a log line.
 */
package com.im.hide.ui

import com.dorvarex.callme.framework.log.Logger2

object GiftExtraUpdateSuccess : () -> Unit {
    override fun invoke() =
            Logger2.info("ChatActivity", "update GiftExtra Success")
}
