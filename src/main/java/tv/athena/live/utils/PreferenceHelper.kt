/*
 * Writes ints into a private SharedPreferences file named by NAME.
 */
package tv.athena.live.utils

import android.content.Context

/** The live platform's own preferences. */
object PreferenceHelper {
    private const val NAME = "athena_live_platform"

    fun putInt(context: Context, key: String, value: Int) {
        // apply() saves asynchronously, returning before the value reaches disk.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }
}
