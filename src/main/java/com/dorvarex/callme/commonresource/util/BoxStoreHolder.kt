/*
 * Holds one ObjectBox store named CallMeObjectBox for the whole process. Call init before anything
 * reads boxStore, because reading the lateinit field earlier throws. It uses the application
 * context so the store never holds an Activity.
 */
package com.dorvarex.callme.commonresource.util

import android.content.Context
import com.dorvarex.callme.commonresource.entity.ObjectBoxModel
import io.objectbox.BoxStore

class BoxStoreHolder {
    companion object{
        lateinit var boxStore : BoxStore

        @JvmStatic
        fun init(context: Context){
            boxStore = ObjectBoxModel.createBoxStore()
                .androidContext(context.applicationContext)
                .name("CallMeObjectBox")
                .build()
        }

    }
}
