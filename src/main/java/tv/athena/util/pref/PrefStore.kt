/*
 * Wraps the app's "default_pref" SharedPreferences in one lazily built instance. Reads return the
 * given default when the key is absent. Every put saves with apply, so a read right after sees the
 * new value in memory while the write to disk continues in the background.
 */
package tv.athena.util.pref

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.AppContext

/**
 * The app's default preferences.
 */
class PrefStore private constructor(private val preferences: SharedPreferences) {

    @JvmOverloads fun getString(key: String, defaultValue: String? = null): String? = preferences.getString(key, defaultValue)
    @JvmOverloads fun getInt(key: String, defaultValue: Int = 0) = preferences.getInt(key, defaultValue)
    @JvmOverloads fun getLong(key: String, defaultValue: Long = 0L) = preferences.getLong(key, defaultValue)
    @JvmOverloads fun getBoolean(key: String, defaultValue: Boolean = false) = preferences.getBoolean(key, defaultValue)

    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()
    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    companion object {
        @Volatile private var store: PrefStore? = null

        @JvmStatic
        fun getInstance(): PrefStore = store ?: synchronized(this) {
            store ?: PrefStore(AppContext.getContext().getSharedPreferences("default_pref", Context.MODE_PRIVATE)).also { store = it }
        }

        // Returns the same instance as getInstance, typed nullable, though it is never null.
        @JvmStatic fun instance(): PrefStore? = getInstance()

        @JvmStatic fun getDefaultPref(): PrefStore? = getInstance()
    }
}
