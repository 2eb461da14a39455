package com.dorvarex.live.api

import android.app.Activity
import androidx.lifecycle.Lifecycle

/** Posted on RxBus by the live room when it resumes or is destroyed. */
class LiveRoomEvent(val activity: Activity, val event: Lifecycle.Event)
