/*
 * Reads the user's chosen match type and its update index from MMKV storage. String resources
 * serve as the storage keys, so each key is the resource text.
 */
package com.dorvarex.guestclient.utils

import android.content.Context
import android.text.TextUtils
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.MatchTypeBean

object MatchTypeHelper {

    fun getCurrentMatchType(context: Context) : MatchTypeBean? {
        val matchTypeJson = MmkvPreferences.getInstance()
            .getString(context.getString(R.string.match_cur_type), null)

        // With no stored JSON, the result is a default type 0 under the random-match name, free
        // and with no icon.
        return if (!TextUtils.isEmpty(matchTypeJson)) {
            // The stored value is parsed as JSON into a MatchTypeBean.
            tv.athena.util.JsonParser.fromJson(matchTypeJson!!, MatchTypeBean::class.java)
        } else {
            val matchTypeName = context.getString(R.string.match_drop_down_random)
            MatchTypeBean(id = 0, name = matchTypeName, price = 0, icon = "")
        }
    }

    fun getMatchTypeUpdateIndex(context: Context): Int {
        // Returns -1 when no index has been stored.
        return MmkvPreferences.getInstance()
            .getInt(context.getString(R.string.match_cur_type_update_index), -1)
    }
}
