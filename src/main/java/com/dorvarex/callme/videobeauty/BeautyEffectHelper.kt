/*
 * Its one method only calls BeautyEffectPaths.ensureModels and does nothing else.
 */
package com.dorvarex.callme.videobeauty

import com.dorvarex.callme.videobeauty.utils.BeautyEffectPaths

object BeautyEffectHelper {

    fun clearEffectCache() {
        BeautyEffectPaths.ensureModels()
    }

}
