/*
 * Exposes one MMKV store, opened in multi-process mode under a fixed ID, through the
 * SharedPreferences and SharedPreferences.Editor interfaces, so it can be passed wherever those
 * are expected. Every override forwards straight to the MMKV instance, and getBytes and putBytes
 * add byte-array access outside those interfaces. init must be called on the lazily created
 * singleton before any other method.
 */
package com.dorvarex.callme.framework.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

class MmkvPreferences : SharedPreferences, SharedPreferences.Editor {
    /**
     * Set only by init; any access before then throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: MMKV

    companion object {
        private val TAG = MmkvPreferences::class.java.simpleName

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var sInstance: MmkvPreferences? = null

        /**
         * JvmName avoids a JVM clash between this property's getter and getInstance().
         */
        val instance: MmkvPreferences @JvmName("instanceOf") get() = getInstance()

        fun getInstance(): MmkvPreferences {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside synchronized keeps two threads from creating separate
            // instances.
            return sInstance ?: synchronized(MmkvPreferences::class.java) {
                sInstance ?: MmkvPreferences().also { sInstance = it }
            }
        }
    }

    fun init(context: Context) {
        MMKV.initialize(context)
        // Multi-process mode lets other processes of the app open the same store by this ID;
        // calling init again reopens it and replaces the reference.
        preferences = MMKV.mmkvWithID("chatlive_mmkv_id", MMKV.MULTI_PROCESS_MODE)
    }

    override fun getAll(): MutableMap<String, *> {
        return preferences.all
    }

    override fun edit(): SharedPreferences.Editor {
        // Returns the editor supplied by MMKV, not this wrapper, so edits go straight to the
        // store.
        return preferences.edit()
    }

    override fun contains(key: String?): Boolean {
        return preferences.contains(key)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return preferences.getStringSet(key, defValues)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return preferences.getFloat(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
        // Put methods return MMKV's own editor, so chained calls continue on the MMKV object
        // rather than on this wrapper.
        return preferences.putLong(key, value)
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
        return preferences.putFloat(key, value)
    }

    override fun clear(): SharedPreferences.Editor {
        return preferences.clear()
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
        return preferences.putInt(key, value)
    }

    override fun remove(key: String?): SharedPreferences.Editor {
        return preferences.remove(key)
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
        return preferences.putBoolean(key, value)
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
        return preferences.putStringSet(key, values)
    }

    override fun commit(): Boolean {
        return preferences.commit()
    }

    override fun apply() {
        preferences.apply()
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor {
        return preferences.putString(key, value)
    }

    /**
     * value is returned when the key has no stored bytes.
     */
    fun getBytes(key: String?, value: ByteArray?): ByteArray? = preferences.getBytes(key, value)

    fun putBytes(key: String?, value: ByteArray?): SharedPreferences.Editor
            = preferences.putBytes(key, value)
}
