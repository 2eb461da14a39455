// Stand-in for the update library's default check, download and network layer
// (com.duowan.appupdatelib, outside code that can't be had). The update server is reached as the
// app_update functions of the stand-in servers (tv.athena.service.backend.UpdateArea), through
// the service connection; a package comes down in parts, appended to its file, and is kept only
// when its md5 is the one the server gave.
package com.duowan.appupdatelib.defaultimp

import android.content.Context
import android.util.Base64
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.RequestEntity
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.duowan.appupdatelib.listener.INetWorkService
import com.duowan.appupdatelib.listener.IUpdateChecker
import com.duowan.appupdatelib.listener.IUpdateDownloader
import com.duowan.appupdatelib.listener.IUpdateHelper
import com.duowan.appupdatelib.logs.UpdateLogger
import com.duowan.appupdatelib.statistics.DeviceInfo
import com.duowan.appupdatelib.statistics.StatisKeys
import com.duowan.appupdatelib.utils.ApkUtils
import com.duowan.appupdatelib.utils.UpdatePref
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yy.hiidostatis.api.StatisContent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceClient
import tv.athena.service.api.ServiceFailResult

class DefaultNetworkService : INetWorkService {

    override fun request(function: String, body: Any, callback: INetWorkService.Callback) {
        val request = CommonPbConfig.CommonPbRequest()
        request.data = Gson().toJson(body)
        val headers = mapOf("region" to UpdateManager.region, "env" to if (UpdateManager.test) "test" else "prod")
        ServiceClient.send("", SERVER, function, request, headers, object : IMessageCallback<CommonPbConfig.CommonPbResponse> {
            override fun get() = CommonPbConfig.CommonPbResponse()

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                val reply = response.message
                if (reply.code == 0) callback.onResponse(reply.data)
                else callback.onError(IOException("$function: ${reply.code} ${reply.msg}"))
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                callback.onError(ex ?: IOException("$function failed"))
            }
        })
    }

    companion object {
        const val SERVER = "app_update"
    }
}

/** Asks the server for a version newer than the installed one; an empty reply means none. */
class DefaultChecker : IUpdateChecker {

    override fun checkVersion(appSign: String, entity: RequestEntity, helper: IUpdateHelper) {
        val body = JsonParser.parseString(Gson().toJson(entity)).asJsonObject.apply { addProperty("sign", appSign) }
        helper.getNetworkService()!!.request("checkVersion", body, object : INetWorkService.Callback {
            override fun onResponse(json: String) {
                helper.onAfterCheck()
                val update = if (json.isBlank()) null else helper.parseJson(json)
                if (update != null) helper.findNewVersion(update, helper) else helper.noNewVersion(helper)
            }

            override fun onError(error: Exception) {
                UpdateLogger.e("DefaultChecker", "check failed", error)
                helper.onAfterCheck()
                helper.noNewVersion(helper)
            }
        })
    }
}

class DefaultDownloader : IUpdateDownloader {

    override fun startDownload(updateEntity: UpdateEntity, listener: IFileDownloadListener) =
        DownloadService.start(updateEntity, listener)

    override fun cancelDownload() = DownloadService.cancel()
}

/** The one download that runs at a time. */
object DownloadService {

    private var running = false
    private var cancelled = false

    @JvmStatic
    fun isRunning() = running

    fun start(entity: UpdateEntity, listener: IFileDownloadListener) {
        if (running) return
        val file = ApkUtils.getApkFile(UpdatePref.instance().getPackageName(), entity.targetApkFileName)
        file.delete()
        running = true
        cancelled = false
        listener.onStart()
        fetch(entity, file, 0L, listener)
    }

    fun cancel() {
        if (running) cancelled = true
    }

    private fun fetch(entity: UpdateEntity, file: File, offset: Long, listener: IFileDownloadListener) {
        if (cancelled) return fail(file, listener, CancellationException("download cancelled"))
        val body = mapOf("ver" to entity.ver, "offset" to offset)
        entity.networkService.request("downloadApk", body, object : INetWorkService.Callback {
            override fun onResponse(json: String) {
                val part = JsonParser.parseString(json).asJsonObject
                val bytes = Base64.decode(part.get("chunk").asString, Base64.NO_WRAP)
                val total = part.get("total").asLong
                try {
                    FileOutputStream(file, true).use { it.write(bytes) }
                } catch (e: IOException) {
                    return fail(file, listener, e)
                }
                val done = offset + bytes.size
                listener.onProgress(done, total)
                when {
                    done < total && bytes.isNotEmpty() -> fetch(entity, file, done, listener)
                    ApkUtils.isValidApk(entity, file) -> {
                        running = false
                        listener.onCompleted(file, entity)
                    }
                    else -> fail(file, listener, IOException("md5 of ${file.name} does not match"))
                }
            }

            override fun onError(error: Exception) = fail(file, listener, error)
        })
    }

    private fun fail(file: File, listener: IFileDownloadListener, error: Exception) {
        running = false
        file.delete()
        listener.onError(error)
    }
}

/** Reports each download's result and time, and hands it on to the app's listener. */
class DefaultDownloadListener(
    private val context: Context,
    private val entity: UpdateEntity,
    private val listener: IFileDownloadListener
) : IFileDownloadListener {

    private var startTime = 0L

    override fun onStart() {
        startTime = System.currentTimeMillis()
        listener.onStart()
    }

    override fun onProgress(progress: Long, total: Long) = listener.onProgress(progress, total)

    override fun onCompleted(file: File, updateEntity: UpdateEntity) {
        report(1, null)
        listener.onCompleted(file, updateEntity)
    }

    override fun onError(throwable: Throwable) {
        report(0, throwable.message)
        listener.onError(throwable)
    }

    private fun report(success: Int, error: String?) {
        val c = StatisContent()
        c.put(StatisKeys.costTimeKey(), System.currentTimeMillis() - startTime)
        c.put(StatisKeys.ruleIdKey(), entity.ruleId)
        c.put(StatisKeys.verKey(), entity.ver)
        c.put(StatisKeys.upgradeTypeKey(), entity.upgradetype)
        c.put(StatisKeys.successKey(), success)
        c.put(StatisKeys.netTypeKey(), DeviceInfo.getNetType())
        if (error != null) c.put(StatisKeys.errorMsgKey(), error)
        StatisKeys.report(c)
        UpdateLogger.i("DefaultDownloadListener", "download of ${entity.ver} in ${context.packageName}: $c")
    }
}
