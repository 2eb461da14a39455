/*
 * Shared observer for product-list load errors that only logs the error at debug level under the
 * GetCoinsActivity tag.
 */
package com.selnovel.live.gift.page

import androidx.lifecycle.Observer
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.Logger2

internal object ProductErrorObserver : Observer<DlThrowable> {
    override fun onChanged(error: DlThrowable?) {
        Logger2.debug(GetCoinsActivity.TAG, "拉取充值列表失败！error = $error")
    }
}
