/*
 * Declares app-wide live services: access to the exposed room, whether the user is live,
 * initialization, and lookup of the top Activity.
 */
package com.dorvarex.live.api

import android.app.Activity
import android.content.Context

/**
 * LiveModule中的与App耦合不大，但是有多个地方需要调用的方法
 */
interface ILiveGlobalService {
    fun getLiveRoomExposedImpl(): ILiveRoomExposed?
    fun isUserOnLive(): Boolean
    fun init(context: Context)
    fun getTopActivity(isForContact:Boolean = false): Activity?
}
