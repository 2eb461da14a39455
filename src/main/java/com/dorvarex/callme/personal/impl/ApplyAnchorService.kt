/*
 * Registers an IApplyAnchorService implementation that opens ApplyAnchorActivity in one of two
 * modes, passing the login-origin and clear-task flags through unchanged.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import com.dorvarex.callme.personal.activity.ApplyAnchorActivity
import com.dorvarex.callme.personal.api.IApplyAnchorService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IApplyAnchorService::class)
class ApplyAnchorService : IApplyAnchorService{

    override fun toApplyAnchor(context: Context, isFromLogin: Boolean, clearTask: Boolean) {
        // Passes true as the second argument. toReviewAnchor passes false to the same activity.
        ApplyAnchorActivity.start(context, true, isFromLogin, clearTask)
    }

    override fun toReviewAnchor(context: Context, isFromLogin: Boolean, clearTask: Boolean) {
        ApplyAnchorActivity.start(context, false, isFromLogin, clearTask)
    }

}
