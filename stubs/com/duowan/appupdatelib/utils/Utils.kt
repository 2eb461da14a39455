// Stand-in for the update library's helpers (com.duowan.appupdatelib, outside code that can't be
// had): where packages are kept and how they are checked, the request's sign, the reply's parser,
// what is remembered between starts, and the hand-over of a package to the system installer.
package com.duowan.appupdatelib.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.FileProvider
import com.duowan.appupdatelib.UpdateContext
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.listener.IUpdateHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.File
import java.security.MessageDigest

object ApkUtils {

    /** fileName in the update cache folder (UpdateManager's cache name, else packageName). */
    @JvmStatic
    fun getApkFile(packageName: String, fileName: String): File {
        val dir = File(UpdateContext.getContext().cacheDir, UpdateManager.cacheName.ifEmpty { packageName })
        dir.mkdirs()
        return File(dir, fileName)
    }

    @JvmStatic
    fun isValidApk(entity: UpdateEntity, file: File) = verifyMd5(entity.md5, file)

    @JvmStatic
    fun verifyMd5(md5: String?, file: File) = !md5.isNullOrEmpty() && file.isFile && md5.equals(md5(file.readBytes()), true)

    @JvmStatic
    fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}

object SignUtils {
    @JvmStatic
    fun getSign(appId: String) = ApkUtils.md5(appId.toByteArray())
}

object UpdateParser {
    @JvmStatic
    fun parse(json: String): UpdateEntity? = try {
        Gson().fromJson(json, UpdateEntity::class.java)
    } catch (e: JsonParseException) {
        null
    }
}

class UpdatePref private constructor() {

    private val prefs: SharedPreferences by lazy {
        val context = UpdateContext.getContext()
        UpdateManager.databaseProvider?.getPreferences(context, NAME) ?: context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    fun setPackageName(packageName: String) = prefs.edit().putString("package_name", packageName).apply()

    fun getPackageName(): String = prefs.getString("package_name", null) ?: UpdateContext.getContext().packageName

    fun isForceCancelled() = prefs.getBoolean("force_cancelled", false)

    fun saveEntity(entity: UpdateEntity) = prefs.edit().putString("entity", Gson().toJson(entity)).apply()

    fun setUpgradeType(type: Int) = prefs.edit().putInt("upgrade_type", type).apply()

    companion object {
        private const val NAME = "app_update"
        private val INSTANCE by lazy { UpdatePref() }

        @JvmStatic
        fun instance() = INSTANCE
    }
}

object ApkInstaller {

    /** Hands file to the system installer, through the app's update file provider. */
    @JvmStatic
    fun install(entity: UpdateEntity, file: File, callback: IUpdateHelper.InstallCallback?) {
        callback?.beforeInstall()
        val context = UpdateContext.getContext()
        val uri = FileProvider.getUriForFile(context, context.packageName + ".update.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
