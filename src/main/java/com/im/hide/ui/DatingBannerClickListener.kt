/*
 * Click listener that only logs, under the ChatActivity tag, the opposite status it was built
 * with; it makes no UI change.
 */
package com.im.hide.ui

import android.view.View
import com.dorvarex.callme.framework.log.Logger2
import com.im.hide.model.OppositeStatus

internal class DatingBannerClickListener(private val oppositeStatus : OppositeStatus?) : View.OnClickListener {
    override fun onClick(it : View) {
        Logger2.info("ChatActivity", "onDatingBannerClick: oppositeStatus = $oppositeStatus")
    }
}
