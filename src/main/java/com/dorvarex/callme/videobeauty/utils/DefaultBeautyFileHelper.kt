/*
 * Holds shared state for the default beauty assets: the blur directory path and a LiveData that
 * signals when preloading has finished.
 */
package com.dorvarex.callme.videobeauty.utils

import androidx.lifecycle.MutableLiveData

/**
 * 默认的美颜的辅助类，美颜相关的需要用到的文件路径等
 */
object DefaultBeautyFileHelper {

    init {
        tv.athena.klog.api.KLog.i("DefaultBeautyFileHelper", "DefaultBeautyFileHelper")
    }

    var blurDirPath: String? = null

    val preloadDone = MutableLiveData<Boolean>()

}
