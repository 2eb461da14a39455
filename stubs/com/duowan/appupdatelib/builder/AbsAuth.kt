// Stand-in for the update library's builder of one check (com.duowan.appupdatelib, outside code
// that can't be had): the settings of UpdateManager, and the dialog and listeners of this check.
package com.duowan.appupdatelib.builder

import android.content.Context
import com.duowan.appupdatelib.UpdateHelper
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.defaultimp.DefaultNetworkService
import com.duowan.appupdatelib.listener.ICheckListener
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.duowan.appupdatelib.listener.INetWorkService
import com.duowan.appupdatelib.listener.IUpdateDialog
import com.duowan.appupdatelib.statistics.DeviceInfo

class AbsAuth(context: Context) {

    val mContext: Context? = context
    val mAppId = UpdateManager.appId
    val mSourceVersion = UpdateManager.sourceVersion.ifEmpty { UpdateManager.versionName }
    val mHdid = UpdateManager.hdid
    val mYyno = ""
    val mChannel = UpdateManager.channel
    val mIspType = ""
    val mNetType = DeviceInfo.getNetType()
    val mOsVersion = UpdateManager.osVersion
    val mUid = UpdateManager.uid
    val mPackageName = ""
    val mExtra = ""
    val mWifiOnly = UpdateManager.wifiOnly
    val mAutoInstall = UpdateManager.autoInstall
    val mNetWorkService: INetWorkService = DefaultNetworkService()
    var mUpdateDialog: IUpdateDialog? = null
        private set
    var mCheckListener: ICheckListener? = null
        private set
    var mFileDownloadListener: IFileDownloadListener = object : IFileDownloadListener {}
        private set

    fun setUpdateDialog(dialog: IUpdateDialog) = apply { mUpdateDialog = dialog }
    fun setFileDownloadListener(listener: IFileDownloadListener) = apply { mFileDownloadListener = listener }
    fun setCheckListener(listener: ICheckListener) = apply { mCheckListener = listener }
    fun build() = UpdateHelper(this)
}
