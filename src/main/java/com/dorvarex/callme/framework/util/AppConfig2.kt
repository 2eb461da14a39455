package com.dorvarex.callme.framework.util

import android.content.Context
import java.io.File
import tv.athena.klog.api.LogWrapper
import tv.athena.util.FP
import tv.athena.util.file.FileHelper
import tv.athena.util.storage.StorageUtil

object AppConfig2 {
    private var context: Context? = null
    /**
     * Reading this before a value is assigned throws, because the getter asserts non-null.
     */
    var appContext: Context
        get() = context!!
        set(value) {
            context = value
        }
    var scheme: String = ""
    private var appName: String = ""
    private var logDir: File? = null

    @JvmField
    var enabled = false
    var ready = false
    var syncEnabled: Boolean = true
        get() = field
        set(value) {
            field = value
        }

    var imageRootDir: File? = null
        private set

    fun getImageDir(): String {
        // This needs initStorage to have set a root first. For example, root "/a" gives
        // "/a/image/".
        return "${imageRootDir!!.absolutePath}/image${File.separator}"
    }

    fun initStorage(context: Context, rootDir: String) {
        val dir = StorageUtil.getStorageDir(context, rootDir)
        // A null dir leaves imageRootDir null, so getImageDir would throw.
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }
        imageRootDir = dir
    }

    fun isFullyReady(): Boolean {
        return ready && syncEnabled
    }

    fun initLogDir(context: Context, dir: String) {
        try {
            logDir = StorageUtil.getStorageDir(context, dir)
            // A null storage dir throws here and is only logged. Failures never stop startup.
            if (!logDir!!.exists() && !logDir!!.mkdirs()) {
                LogWrapper.log("BasicConfig", "Can't create log dir $logDir")
                return
            }
        } catch (e: Exception) {
            LogWrapper.error("BasicConfig", "Set log dir error", e)
        }
    }

    var logLevel = 0
    var verbose = false
    var limit: Int = 0
    var cacheEnabled = true
    var timeout: Int = 0
    var bufferSize: Int = 0

    fun getImageFilePath(name: String): String? {
        // An empty name is returned unchanged, and no directory is created.
        if (FP.isEmpty(name)) {
            return name
        }
        val fileSeparatorIndex = name.indexOf(File.separatorChar)
        var fileName = name
        // Everything up to the first separator is dropped, so "a/b/c.png" becomes "b/c.png".
        if (fileSeparatorIndex != -1) {
            fileName = name.substring(fileSeparatorIndex + 1)
        }
        val baseDir = AppConfig2.getImageDir()
        FileHelper.ensureDir(baseDir, true)
        return "$baseDir$fileName"
    }

}
