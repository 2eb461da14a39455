package com.dorvarex.callme.videobeauty.api

import androidx.lifecycle.MutableLiveData

interface IBeautyApi {
    fun getChosenFilter(): String
    /**
     * May return null, so callers must handle a missing blur source.
     */
    fun getDefaultBlurSourcePath(): String?
    fun getHasChosenFilter(): MutableLiveData<Boolean>
}
