/*
 * Exposes chosen-filter state, a nullable blur source path and an observable chosen flag.
 */
package com.dorvarex.callme.videobeauty.api

import androidx.lifecycle.MutableLiveData

interface IBeautyApi {
    val chosenFilter: String
    val defaultBlurSourcePath: String?
    val hasChosenFilter: MutableLiveData<Boolean>
}
