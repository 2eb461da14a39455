/*
 * Starts LiveActivity from any Context and passes LiveEnterParams as the Parcelable extra
 * "live_room_builder_arg". All three public entry points go through startLiveActivity, which
 * ignores calls that arrive within 500 ms of the last accepted one. A fresh entry first asks
 * ILiveRoomExposed to finish the current live room. moveToForeground instead brings the existing
 * activity to the front and needs an Activity context.
 */
package com.dorvarex.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.LiveEnterParams
import tv.athena.core.axis.AxisHub

object LiveRoomNavigator {

    /**
     * Time of the last accepted launch, shared by every caller because this is a singleton object.
     */
    private var lastLaunchTime = 0L

    fun enterLiveRoom(context: Context, builder: LiveEnterParams) {
        startLiveActivity(context, builder, false)
    }

    fun moveToForeground(activity: Activity, builder: LiveEnterParams? = null) {
        startLiveActivity(activity, builder ?: LiveEnterParams(), true)
    }

    fun startLiveRoomForMatch(context: Context, matchInfoBean: MatchInfoBean) {
        startLiveActivity(context, LiveEnterParams(roomType = 2, matchInfoBean = matchInfoBean), false)
    }

    private fun startLiveActivity(context: Context, builder: LiveEnterParams, startForResultIfPossible: Boolean) {
        if (isDebounced()) return

        val intent = Intent(context, LiveActivity::class.java)
        val isActivityContext = context is Activity
        // A context that is not an Activity has no task to start into, so NEW_TASK is set.
        if (!isActivityContext)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("live_room_builder_arg", builder as Parcelable)

        // moveToForeground reorders the existing activity to the front and throws
        // IllegalArgumentException when given a non-Activity context. Other entries close the
        // current room before the new launch.
        if (startForResultIfPossible) {
            if (isActivityContext) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            } else {
                throw IllegalArgumentException("cannot move live room activity to foreground with context !!")
            }
        } else {
            AxisHub.getService<ILiveRoomExposed>(ILiveRoomExposed::class.java)
                ?.finishLiveRoom(true)
        }

        // Request code 5821 is used only when the context is an Activity and the params ask for a
        // result; otherwise plain startActivity is called.
        if (isActivityContext && builder.startForResult) {
            (context as Activity).startActivityForResult(intent, 5821)
        } else {
            context.startActivity(intent)
        }
    }

    /**
     * Example: a launch is accepted at 1000 ms; a call at 1400 gives 400 < 500, returns true and
     * leaves lastLaunchTime unchanged; a call at 1500 gives 500, which is not < 500, so it is
     * accepted.
     */
    private fun isDebounced(duration: Long = 500L): Boolean {
        val timeMillis = System.currentTimeMillis()
        if (timeMillis - lastLaunchTime < duration)
            return true
        lastLaunchTime = timeMillis
        return false
    }
}
