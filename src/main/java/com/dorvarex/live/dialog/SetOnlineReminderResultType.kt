/*
 * Subclassed so that Gson can read the JsonObject type from this token.
 */
package com.dorvarex.live.dialog

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class SetOnlineReminderResultType : TypeToken<JsonObject>() {
}
