/*
 * Reports a seek bar change together with the beauty effect it adjusts.
 */
package com.dorvarex.callme.videobeauty

import android.widget.SeekBar

interface OnBeautyProgressChangedListener {

    fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean, effect: BeautyEffectBean)

}
