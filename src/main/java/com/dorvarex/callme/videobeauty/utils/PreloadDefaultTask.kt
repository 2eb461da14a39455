/*
 * Copies the bundled face-blur assets to external storage once, then signals completion through
 * DefaultBeautyFileHelper. It sets blurDirPath before anything else, so observers of preloadDone
 * can read the path once the signal arrives.
 */
package com.dorvarex.callme.videobeauty.utils

import android.os.Environment
import android.util.Log
import com.dorvarex.callme.framework.util.FileSnapshotHelper
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * 预加载 默认的美颜相关的文件
 */
internal object PreloadDefaultTask : Function1<CoroutineScope, Boolean> {

    override fun invoke(scope: CoroutineScope): Boolean {
        // 高斯模糊的图片拷贝到内容卡
        val storageDir = Environment.getExternalStorageDirectory()
        DefaultBeautyFileHelper.blurDirPath = storageDir.path + "/girgir/defaultBlur"
        // A matching snapshot means an earlier copy finished, so the copy is skipped; the snapshot
        // is written only after copyAssets returns without throwing.
        if (!FileSnapshotHelper.checkSnapshot(DefaultBeautyFileHelper.blurDirPath)) {
            try {
                tv.athena.klog.api.KLog.i(
                    "DefaultBeautyFileHelper",
                    "preloadDefault file task, begin copy: ${DefaultBeautyFileHelper.blurDirPath}"
                )
                AssetCopier.copyAssets(tv.athena.util.AppContext.getContext(), "faceblur", DefaultBeautyFileHelper.blurDirPath)
                FileSnapshotHelper.createSnapshot(DefaultBeautyFileHelper.blurDirPath)
            } catch (e: Exception) {
                tv.athena.klog.api.KLog.i(
                    "DefaultBeautyFileHelper",
                    "preloadDefault file task error:\n ${Log.getStackTraceString(e)}"
                )
            }
        }
        // This is posted even when the copy threw an Exception, so waiters are released either
        // way; postValue lets this run off the main thread.
        DefaultBeautyFileHelper.preloadDone.postValue(true)
        return true
    }

}
