/*
 * Holds process-wide app settings in one singleton: the application Context, feature flags,
 * numeric tuning values, and the storage roots for images and logs. The Context must be assigned
 * before appContext is read, and initStorage must run before getImageDir or getImageFilePath,
 * because both getters dereference with !!. Many properties come paired with explicit getter and
 * setter functions that carry their own @JvmName, so those functions do not clash with the JVM
 * accessors Kotlin generates for the property.
 */
package com.dorvarex.callme.framework.util

import android.content.Context
import java.io.File
import tv.athena.klog.api.LogWrapper
import tv.athena.util.FP
import tv.athena.util.file.FileHelper
import tv.athena.util.storage.StorageUtil

object AppConfig2 {
    private var context: Context? = null
    var appContext: Context
        get() = context!!
        set(value) {
            context = value
        }
    @JvmName("appContextOf") fun getAppContext(): Context = appContext
    @JvmName("bindAppContext") fun setAppContext(value: Context) { appContext = value }
    var scheme: String = ""
    @JvmName("assignScheme") fun setScheme(value: String) { scheme = value }
    private var appName: String = ""
    private var logDir: File? = null

    /**
     * Exposed to Java as a plain public field, and isEnabled is a read-only view of it.
     */
    @JvmField
    var enabled = false
    val isEnabled get() = enabled
    var isReady = false
    @JvmName("readyNow") fun isReady() = isReady
    @JvmName("assignReady") fun setReady(value: Boolean) { isReady = value }
    var syncEnabled: Boolean = true
        get() = field
        set(value) {
            field = value
        }
    val isSyncEnabled @JvmName("syncEnabledNow") get() = syncEnabled
    fun isSyncEnabled() = syncEnabled
    @JvmName("assignSyncEnabled") fun setSyncEnabled(value: Boolean) { syncEnabled = value }

    var imageRootDir: File? = null
        private set

    fun getImageDir(): String {
        // For a root of /data/app this yields /data/app/image/ with a trailing separator, and it
        // throws if initStorage left the root null.
        return "${imageRootDir!!.absolutePath}/image${File.separator}"
    }

    fun initStorage(context: Context, rootDir: String) {
        val dir = StorageUtil.getStorageDir(context, rootDir)
        // A null directory from StorageUtil is still stored, which leaves imageRootDir null.
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }
        imageRootDir = dir
    }

    fun isFullyReady(): Boolean {
        // True only when both the ready flag and the sync flag are set.
        return isReady && syncEnabled
    }

    fun initLogDir(context: Context, dir: String) {
        try {
            logDir = StorageUtil.getStorageDir(context, dir)
            // If getStorageDir returns null, the !! throws and the catch below logs the error.
            if (!logDir!!.exists() && !logDir!!.mkdirs()) {
                LogWrapper.log("BasicConfig", "Can't create log dir $logDir")
                return
            }
        } catch (e: Exception) {
            LogWrapper.error("BasicConfig", "Set log dir error", e)
        }
    }

    var logLevel = 0
    @JvmName("logLevelNow") fun getLogLevel() = logLevel
    @JvmName("assignLogLevel") fun setLogLevel(value: Int) { logLevel = value }
    var verbose = false
    fun isVerbose() = verbose
    @JvmName("assignVerbose") fun setVerbose(value: Boolean) { verbose = value }
    var limit: Int = 0
    @JvmName("assignLimit") fun setLimit(value: Int) { limit = value }
    var isCacheEnabled = true
    @JvmName("cacheEnabledNow") fun isCacheEnabled() = isCacheEnabled
    @JvmName("assignCacheEnabled") fun setCacheEnabled(value: Boolean) { isCacheEnabled = value }
    var timeout: Int = 0
    @JvmName("assignTimeout") fun setTimeout(value: Int) { timeout = value }
    var bufferSize: Int = 0
    @JvmName("assignBufferSize") fun setBufferSize(value: Int) { bufferSize = value }

    fun getImageFilePath(name: String): String? {
        if (FP.isEmpty(name)) {
            return name
        }
        // Only the text after the first separator is kept, so a/b/c.jpg becomes b/c.jpg under the
        // image directory.
        val fileSeparatorIndex = name.indexOf(File.separatorChar)
        var fileName = name
        if (fileSeparatorIndex != -1) {
            fileName = name.substring(fileSeparatorIndex + 1)
        }
        val baseDir = AppConfig2.getImageDir()
        FileHelper.ensureDir(baseDir, true)
        return "$baseDir$fileName"
    }

}
