package com.dorvarex.callme.update.view

import android.content.Context
import android.content.SharedPreferences
import com.duowan.appupdatelib.listener.IDatabaseProvider

/** The update library keeps what it remembers in the app's private preferences. */
class UpdateDatabaseProvider : IDatabaseProvider {

    override fun getPreferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
