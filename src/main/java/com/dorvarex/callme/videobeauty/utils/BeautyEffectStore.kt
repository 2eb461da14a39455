/*
 * Stores one integer per beauty effect type in MMKV-backed preferences, keyed by the type's spKey,
 * so a value written by setEffectValue is what getEffectValue later returns.
 */
package com.dorvarex.callme.videobeauty.utils

import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.videobeauty.BeautyEffectType

object BeautyEffectStore {

    /**
     * 读取特效值
     *
     * @param beautyEffectType 美颜类型
     */
    fun getEffectValue(beautyEffectType: BeautyEffectType): Int {
        // A type that has never been stored reads back as 30, so every effect starts at 30 until
        // the user changes it.
        return MmkvPreferences.getInstance().getInt(beautyEffectType.spKey, 30)
    }

    /**
     * 存储特效值
     *
     * @param beautyEffectType 特效类型
     * @param value 存储值
     */
    fun setEffectValue(beautyEffectType: BeautyEffectType, value: Int) {
        MmkvPreferences.getInstance().putInt(beautyEffectType.spKey, value)
    }

}
