/*
 * Registers as the IBeautyApi service; every getter reads live from FilterDataManager's singleton
 * or from DefaultBeautyFileHelper, so no filter state is cached in this class.
 */
package com.dorvarex.callme.videobeauty

import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.videobeauty.api.IBeautyApi
import com.dorvarex.callme.videobeauty.repository.FilterDataManager
import com.dorvarex.callme.videobeauty.utils.DefaultBeautyFileHelper
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IBeautyApi::class)
class BeautyApiImpl : IBeautyApi {

    override val hasChosenFilter: MutableLiveData<Boolean>
        get() = FilterDataManager.getInstance().filterRestored

    override val chosenFilter: String
        get() = FilterDataManager.getInstance().chosenFilterPath

    override val defaultBlurSourcePath: String?
        get() {
            return DefaultBeautyFileHelper.blurDirPath
        }

}
