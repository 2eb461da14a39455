package com.dorvarex.callme.videobeauty

import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.videobeauty.api.IBeautyApi
import com.dorvarex.callme.videobeauty.repository.FilterDataManager
import com.dorvarex.callme.videobeauty.utils.DefaultBeautyFileHelper

class BeautyApiImpl : IBeautyApi {

    /**
     * Every getter reads through to a shared manager on each access; this class stores nothing.
     */
    override val hasChosenFilter: MutableLiveData<Boolean>
        get() = FilterDataManager.getInstance().hasChosenFilter

    override val chosenFilter: String
        get() = FilterDataManager.getInstance().chosenFilterPath

    /**
     * Nullable, unlike chosenFilter, which is declared non-null.
     */
    override val defaultBlurSourcePath: String?
        get() {
            return DefaultBeautyFileHelper.instance.getBlurDirPath()
        }

}
