// Stand-in for the update library's interfaces (com.duowan.appupdatelib, outside code that can't
// be had): what a check, a download, the dialogs and the network layer offer one another.
package com.duowan.appupdatelib.listener

import android.content.Context
import android.content.SharedPreferences
import com.duowan.appupdatelib.bean.RequestEntity
import com.duowan.appupdatelib.bean.UpdateEntity
import java.io.File

interface IUpdateHelper {
    fun onBeforeCheck()
    fun checkForUpdate(type: Int)
    fun onAfterCheck()
    fun parseJson(json: String): UpdateEntity?
    fun findNewVersion(updateEntity: UpdateEntity, updateHelperWeakReference: IUpdateHelper)
    fun noNewVersion(updateUpdateHelper: IUpdateHelper)
    fun startDownload(updateEntity: UpdateEntity, isWifiOnly: Boolean, callback: InstallCallback? = null)
    fun getContext(): Context?
    fun getNetworkService(): INetWorkService?

    interface InstallCallback {
        fun beforeInstall()
    }
}

interface IUpdateDialog {
    fun showIsDownloading(updateHelper: IUpdateHelper)
    fun showForceDialog(updateInfo: UpdateEntity, updateHelper: IUpdateHelper)
    fun showAutoUpdateDialog(updateInfo: UpdateEntity, updateHelper: IUpdateHelper)
    fun showManualUpdateDialog(updateInfo: UpdateEntity, updateHelper: IUpdateHelper)
    fun showNoUpdateDialog(updateHelper: IUpdateHelper)
    fun fileExsitsPrompt(updateInfo: UpdateEntity, file: File)
}

interface ICheckListener {
    fun beforeCheck()
    fun afterCheck()
}

interface IFileDownloadListener {
    fun onStart() {}
    fun onProgress(progress: Long, total: Long) {}
    fun onCompleted(file: File, updateEntity: UpdateEntity) {}
    fun onError(throwable: Throwable) {}
}

interface IUpdateChecker {
    fun checkVersion(appSign: String, entity: RequestEntity, helper: IUpdateHelper)
}

interface IUpdateDownloader {
    fun startDownload(updateEntity: UpdateEntity, listener: IFileDownloadListener)
    fun cancelDownload()
}

/** The update server: a function's JSON reply, or the failure, comes back on the main thread. */
interface INetWorkService {
    fun request(function: String, body: Any, callback: Callback)

    interface Callback {
        fun onResponse(json: String)
        fun onError(error: Exception)
    }
}

/** Where the library keeps what it remembers between starts. */
interface IDatabaseProvider {
    fun getPreferences(context: Context, name: String): SharedPreferences
}
