/*
 * Runs one app-update cycle. checkForUpdate builds a request from the builder's fields and sends
 * it through the checker, whose callbacks (findNewVersion or noNewVersion) choose a dialog or a
 * silent download from the stored check type. A download first reuses a verified target APK, then
 * tries to merge a diff patch into the local source APK through YYPatchService with a receiver
 * that unregisters itself on the first result, and otherwise falls back to a full download.
 * isChecking and DownloadService.isRunning together form the busy state that blocks new checks and
 * downloads.
 */
package com.duowan.appupdatelib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils

import com.duowan.appupdatelib.builder.AbsAuth
import com.duowan.appupdatelib.bean.RequestEntity
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.statistics.StatisKeys
import com.duowan.appupdatelib.statistics.DeviceInfo
import com.duowan.appupdatelib.defaultimp.DefaultChecker
import com.duowan.appupdatelib.defaultimp.DefaultDownloadListener
import com.duowan.appupdatelib.defaultimp.DefaultDownloader
import com.duowan.appupdatelib.defaultimp.DownloadService
import com.duowan.appupdatelib.http.dns.DnsManager
import com.duowan.appupdatelib.listener.ICheckListener
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.duowan.appupdatelib.listener.INetWorkService
import com.duowan.appupdatelib.listener.IUpdateChecker
import com.duowan.appupdatelib.listener.IUpdateDialog
import com.duowan.appupdatelib.listener.IUpdateDownloader
import com.duowan.appupdatelib.listener.IUpdateHelper
import com.duowan.appupdatelib.logs.UpdateLogger
import com.duowan.appupdatelib.utils.ApkUtils
import com.duowan.appupdatelib.utils.SignUtils
import com.duowan.appupdatelib.utils.UpdateParser
import com.duowan.appupdatelib.utils.UpdatePref
import com.duowan.appupdatelib.utils.ApkInstaller
import com.yy.hiidostatis.api.StatisContent
import com.yy.patch.YYPatchService

import java.io.File
import java.lang.ref.WeakReference

/**
 * Takes all request fields and collaborators from the builder once; the checker and downloader are
 * always the default implementations, whatever the builder holds.
 */
class UpdateHelper(builder: AbsAuth) : IUpdateHelper {
    /**
     * Set after a check is dispatched and cleared in findNewVersion or noNewVersion; while true, isDownloading
     * reports busy.
     */
    @JvmField
    var isChecking = false
    /**
     * 0 means an automatic check and 1 a manual one. It is stored on every checkForUpdate call, so
     * later callbacks branch on the most recent call's type.
     */
    private var checkType: Int = 0
    private var appId: String = ""
    private var sourceVersion: String = ""
    private var hdid: String = ""
    private var yyno: String = ""
    private var channel: String = ""
    private var ispType: String = ""
    private var netType: String = ""
    private var osVersion: String = ""
    /**
     * Assigned only here, so the empty check on it in onBeforeCheck never fails.
     */
    private var appKey: String = "YOUR_APP_KEY"
    private var uid: String = ""
    private var extra: String = ""
    private var packageName: String = ""

    /**
     * Weakly held, so getContext returns null once the caller's context has been collected.
     * appContext is used for all receiver, service and download work.
     */
    private var contextRef: WeakReference<Context>? = null
    private var autoInstall = true
    private var networkService: INetWorkService? = null
    private var updateDialog: IUpdateDialog? = null
    private var downloader: IUpdateDownloader? = null
    private var checker: IUpdateChecker? = null
    private var checkListener: ICheckListener? = null
    private var wifiOnly: Boolean = false
    val downloadListener: IFileDownloadListener
    val appContext: Context

    init {
        contextRef = WeakReference<Context>(builder.mContext)
        appId = builder.mAppId
        sourceVersion = builder.mSourceVersion
        hdid = builder.mHdid
        yyno = builder.mYyno
        channel = builder.mChannel
        ispType = builder.mIspType
        netType = builder.mNetType
        osVersion = builder.mOsVersion
        uid = builder.mUid
        packageName = builder.mPackageName
        // Falls back to the context's own package name only when the builder gives none and a
        // context exists. The name selects the directory for source, target and patch APK files.
        if (TextUtils.isEmpty(builder.mPackageName) && builder.mContext != null) {
            packageName = builder.mContext.packageName
        }

        downloadListener = builder.mFileDownloadListener
        networkService = builder.mNetWorkService
        updateDialog = builder.mUpdateDialog
        downloader = DefaultDownloader()
        checker = DefaultChecker()
        extra = builder.mExtra
        wifiOnly = builder.mWifiOnly
        checkListener = builder.mCheckListener
        autoInstall = builder.mAutoInstall
        appContext = UpdateContext.getContext()
        DnsManager.instance().init(appContext)
    }

    /**
     * Logs incomplete request parameters but only returns from itself, so checkForUpdate still
     * proceeds. beforeCheck is called only when all four values are non-empty.
     */
    override fun onBeforeCheck() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(sourceVersion) || TextUtils.isEmpty(hdid)) {
            UpdateLogger.e(TAG, "检查版本更新的请求参数不全")
            return
        }
        if (checkListener != null) {
            checkListener!!.beforeCheck()
        }
    }

    /**
     * The request is filled in and checkType stored before the busy test, so isDownloading can
     * decide on the new type. For example, a manual call (1) while a download runs shows
     * showIsDownloading and returns without checking, while an automatic call (0) returns
     * silently.
     */
    override fun checkForUpdate(type: Int) {
        UpdateLogger.i(TAG, "check")
        val appSign = SignUtils.getSign(appId)
        val entity = RequestEntity()
        entity.setAppid(appId)
        entity.setSourceVersion(sourceVersion)
        entity.setHdid(hdid)
        entity.setYyno(yyno)
        entity.setChannel(channel)
        entity.setIspType(ispType)
        entity.setNetType(netType)
        entity.setOsVersion(osVersion)
        entity.setAppKey(appKey)
        entity.setManual(type)
        entity.setUid(uid)
        checkType = type
        if (isDownloading) {
            return
        }
        onBeforeCheck()
        UpdatePref.instance().setPackageName(packageName)
        if (checker != null) {
            checker!!.checkVersion(appSign, entity, this)
        }
        // Marks the check in flight, making isDownloading report busy until findNewVersion or
        // noNewVersion clears it.
        isChecking = true
    }

    /**
     * Cancels a running download when the new entity is forced and the stored force-cancel flag is
     * not set.
     */
    private fun cancelForceDownload(entity: UpdateEntity) {
        if (!UpdatePref.instance().isForceCancelled() && entity.isForce) {
            if (downloader != null) {
                downloader!!.cancelDownload()
            }
        }
    }

    override fun onAfterCheck() {
        if (checkListener != null) {
            checkListener!!.afterCheck()
        }
    }

    /**
     * Has a side effect: for a manual check (checkType 1) that finds a check or download in
     * progress, it shows the downloading dialog before returning true. downloadApk also reads it,
     * so the dialog can appear there too.
     */
    val isDownloading: Boolean
        get() {
            if ((isChecking || DownloadService.isRunning()) && checkType == 1) {
                if (updateDialog != null) {
                    updateDialog!!.showIsDownloading(this)
                }
                return true
            }
            return isChecking || DownloadService.isRunning()
        }

    override fun parseJson(json: String): UpdateEntity? {
        return UpdateParser.parse(json)
    }

    /**
     * The entity is saved to preferences and given the network service before any dialog or
     * download uses it.
     */
    override fun findNewVersion(updateEntity: UpdateEntity, updateHelperWeakReference: IUpdateHelper) {
        isChecking = false
        cancelForceDownload(updateEntity)
        UpdatePref.instance().saveEntity(updateEntity)
        updateEntity.setNetworkService(networkService!!)
        // For automatic checks: a forced update always shows the force dialog, a non-silent one
        // shows the auto dialog, and a silent one downloads directly under the builder's wifi-only
        // setting. Manual checks always get the manual dialog.
        if (checkType == 0) {// 自动检测
            if (updateEntity.isForce) {// 若是强制更新,强制弹出提示框
                if (updateDialog != null) {
                    updateDialog!!.showForceDialog(updateEntity, updateHelperWeakReference)
                }
            } else if (!updateEntity.isSilentDownload) {// 自动检测且后台下载参数为false,弹出自动检测更新提示框
                if (updateDialog != null) {
                    updateDialog!!.showAutoUpdateDialog(updateEntity, updateHelperWeakReference)
                }
            } else {// 自动检测且后台下载为true,不弹出提示框,直接下载
                startDownload(updateEntity, wifiOnly)
            }
        } else {// 手动检测
            if (updateDialog != null) {
                updateDialog!!.showManualUpdateDialog(updateEntity, updateHelperWeakReference)
            }
        }
    }

    /**
     * Only a manual check tells the user that no update exists; an automatic check ends silently.
     */
    override fun noNewVersion(updateUpdateHelper: IUpdateHelper) {
        isChecking = false
        if (checkType == 1) {// 手动更新
            if (updateDialog != null) {
                updateDialog!!.showNoUpdateDialog(updateUpdateHelper)
            }
        }
    }

    override fun startDownload(updateEntity: UpdateEntity, isWifiOnly: Boolean, callback: IUpdateHelper.InstallCallback?) {
        downloadApk(updateEntity, isWifiOnly, callback)
    }

    /**
     * Tries three routes in order: install or announce an already valid target APK, merge a
     * verified diff patch into a verified local source APK, or delete the target and download the
     * full APK. The upgrade type (0 full, 1 diff) is reset to 0 at the start and kept in both the
     * entity and preferences for the stats and later reads.
     */
    private fun downloadApk(updateEntity: UpdateEntity, isWifiOnly: Boolean, callback: IUpdateHelper.InstallCallback?) {
        val sourceVerFilePath = ApkUtils.getApkFile(packageName, updateEntity.getSourceApkFileName()).path
        val targetApkFile = ApkUtils.getApkFile(packageName, updateEntity.getTargetApkFileName())
        UpdateLogger.i(TAG, "downloadApk exists download updateEntity = $updateEntity")
        updateEntity.setUpgradetype(0)
        UpdatePref.instance().setUpgradeType(0)
        if (ApkUtils.isValidApk(updateEntity, targetApkFile)) {// 文件存在且校验通过
            UpdateLogger.i(TAG, "downloadApk exists isValid post ready return")
            // With autoInstall off, the existing file is only announced through the dialog, and
            // the caller decides when to install.
            if (autoInstall) {
                ApkInstaller.install(updateEntity, targetApkFile, callback)
            } else {
                if (updateDialog != null) {
                    updateDialog!!.fileExsitsPrompt(updateEntity, targetApkFile)
                }
            }
            return
        }

        if (!TextUtils.isEmpty(sourceVerFilePath) && ApkUtils.verifyMd5(updateEntity.getSourceVerMd5(), File(sourceVerFilePath))) {  // 本地源版本apk有效,尝试差分升级
            updateEntity.setUpgradetype(1)
            UpdatePref.instance().setUpgradeType(1)
            // md5验证差分包失败时下载全量
            val diffPatchFile = ApkUtils.getApkFile(packageName, updateEntity.getDiffPatchFileName())
            // A missing or empty patch MD5 is passed as an empty string, so the verification
            // decides the outcome instead of a null value.
            if (ApkUtils.verifyMd5(updateEntity.getDiffPatchMd5() ?: "", diffPatchFile)) {
                // Captured before registration and merge, so the reported cost covers the whole
                // merge until its result broadcast.
                val startTime = System.currentTimeMillis()
                // 接收差分合并结果
                val broadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent?) {
                        UpdateLogger.i(TAG, "broadcastReceiver onReceive")
                        // A result of 0 counts as success. A missing extra yields -1 and takes the
                        // failure branch.
                        if (intent!!.getIntExtra(YYPatchService.EXTRA_RESULT, -1) == 0) {// 成功
                            try {
                                val content = StatisContent()
                                // The stats report is wrapped in its own try, so a reporting error
                                // never stops the completion or error callback that follows.
                                content.put(StatisKeys.costTimeKey(), System.currentTimeMillis() - startTime)
                                content.put(StatisKeys.ruleIdKey(), updateEntity.getRuleId())
                                content.put(StatisKeys.verKey(), updateEntity.getVer())
                                content.put(StatisKeys.upgradeTypeKey(), updateEntity.getUpgradetype())
                                content.put(StatisKeys.successKey(), 1)
                                content.put(StatisKeys.netTypeKey(), DeviceInfo.getNetType())
                                StatisKeys.report(content)
                            } catch (e: Exception) {
                                UpdateLogger.e("DefaultNetworkService", e)
                            }

                            downloadListener.onCompleted(targetApkFile, updateEntity)
                        } else { // 失败
                            try {
                                val content = StatisContent()
                                content.put(StatisKeys.costTimeKey(), System.currentTimeMillis() - startTime)
                                content.put(StatisKeys.ruleIdKey(), updateEntity.getRuleId())
                                content.put(StatisKeys.verKey(), updateEntity.getVer())
                                content.put(StatisKeys.upgradeTypeKey(), updateEntity.getUpgradetype())
                                content.put(StatisKeys.successKey(), 0)
                                content.put(StatisKeys.netTypeKey(), DeviceInfo.getNetType())
                                content.put(StatisKeys.errorMsgKey(), "合并失败")
                                StatisKeys.report(content)
                            } catch (e: Exception) {
                                UpdateLogger.e("DefaultNetworkService", e)
                            }

                            downloadListener.onError(Exception("差分升级合并失败"))
                            // The source, target and patch files are deleted before the retry. The
                            // upgrade type is then reset to 0, and downloadApk runs again from the
                            // top with the same wifi setting and callback.
                            try {
                                File(sourceVerFilePath).delete()
                                targetApkFile.delete()
                                diffPatchFile.delete()
                            } catch (e: Exception) {

                            }

                            updateEntity.setUpgradetype(0)
                            UpdatePref.instance().setUpgradeType(0)
                            downloadApk(updateEntity, isWifiOnly, callback)
                        }
                        // Unregisters after either branch, so each receiver handles exactly one
                        // merge result. Registering a new receiver per merge keeps results of
                        // separate merges apart.
                        appContext.unregisterReceiver(this)
                    }
                }
                val filter = IntentFilter()
                filter.addAction(YYPatchService.ACTION_RESULT)
                // Registered before the merge starts, so the result broadcast cannot arrive
                // unheard.
                // The result comes from the app's own patch service, so the receiver is not exported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    appContext.registerReceiver(broadcastReceiver, filter)
                }
                // Runs asynchronously: downloadApk returns at once, and the outcome arrives only
                // through the receiver above.
                YYPatchService.merge(appContext, sourceVerFilePath, targetApkFile.path, diffPatchFile.path)
                return
            } else {
                // A patch that fails MD5 verification is deleted, and control falls through to the
                // full download below.
                updateEntity.setUpgradetype(1)
                try {
                    diffPatchFile.delete()
                } catch (e: Exception) {
                    UpdateLogger.e(TAG, "Delete apk error.", e)
                }

            }
        }

        UpdateLogger.w(TAG, "downloadApk exists is not Valid delete!")
        // Removes an invalid or partial target file so the downloader writes a fresh one.
        try {
            targetApkFile.delete()
        } catch (e: Exception) {
            UpdateLogger.e(TAG, "Delete apk error.", e)
        }

        UpdateLogger.i(TAG, "start download file path = " + targetApkFile.absolutePath)
        // Downloads when wifi is not required or wifi is connected; otherwise nothing starts and
        // no callback fires. A running check or download also skips the start.
        if (!isWifiOnly || isWifiConnected(appContext)) {// wifi无限制 或者 wifi已连接可以下载
            if (!isDownloading) {// 不存在正在下载
                if (downloader != null) {
                    // The caller's listener is wrapped in DefaultDownloadListener, which receives
                    // the download events with the app context and entity.
                    downloader!!.startDownload(updateEntity, DefaultDownloadListener(appContext, updateEntity, downloadListener))
                }
            }
        }
    }

    override fun getContext(): Context? {
        return if (contextRef != null) contextRef!!.get() else null
    }

    override fun getNetworkService(): INetWorkService? {
        return networkService
    }

    /**
     * True only when an active network exists, is connected and is of the wifi type. For example,
     * a connected mobile network returns false.
     */
    fun isWifiConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        return ni != null && ni.isConnected && ni.type == ConnectivityManager.TYPE_WIFI
    }

    companion object {
        private const val TAG = "UpdateHelper"
    }
}
