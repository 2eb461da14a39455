/*
 * Hands out the match fragment class, prepares the face model through FaceModelUtil and starts
 * EffectRecordActivity.
 */
package com.dorvarex.callme.hostmatch

import android.content.Context
import android.content.Intent
import com.dorvarex.callme.hostmatch.record.EffectRecordActivity
import com.dorvarex.callme.hostmatch.record.util.FaceModelUtil

/**
 * The anchor's matching tab and its effect-video recording.
 */
class HostMatchServiceImpl : IHostMatchService {

    override fun hostMatchCls(): Class<*> = HostMatchFragment::class.java

    override fun copyRecordBeautyModel() {
        FaceModelUtil.prepareFaceModel()
    }

    override fun anchorVideoRecord(context: Context) {
        val intent = Intent(context, EffectRecordActivity::class.java)
        // Android refuses to start an activity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
