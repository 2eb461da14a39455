/*
 * Holds a private Boolean LiveData, and runLoginCheck schedules a UI-thread task that subscribes
 * this object to SlyDispatcher.
 */
package com.dorvarex.callme.login.util

import androidx.lifecycle.MutableLiveData
import tv.athena.core.sly.SlyDispatcher
import tv.athena.util.taskexecutor.TaskBuilder

object LoginStateHolder {
    private var liveData = MutableLiveData<Boolean>()

    fun runLoginCheck() {
        TaskBuilder<Unit>({
            SlyDispatcher.subscribe(this)
        })
            .runOn(TaskBuilder.UI)
            .execute()
    }
}
