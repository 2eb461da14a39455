/*
 * Reacts to room business-type changes. Type 1 while statusCode is 2 sets statusCode to 1 and
 * fires refreshEvent. Anything else is only logged.
 */
package com.dorvarex.live

import com.dorvarex.callme.framework.log.Logger2

class RoomInfoBzTypeListener(private val viewModel: LiveViewModel) : (Int) -> Unit {
    override fun invoke(bzType: Int) {
        Logger2.info("LiveViewModel", "onLiveBzTypeChange: $bzType")
        if (bzType == 1) {
            if (viewModel.isLiveInProgress) {
                viewModel.statusCode = 1
                viewModel.refreshEvent.call()
            }

        }
    }
}
