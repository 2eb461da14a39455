/*
 * Failure callback for a GiftExtra update that logs the error it is given, which may be null.
 */
package com.im.hide.ui

import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.Error

object GiftExtraUpdateFailure : (Error?) -> Unit {
    override fun invoke(it : Error?) =
            Logger2.info("ChatActivity", "update GiftExtra Failed: $it")
}
