/*
 * Keeps the last fetched value of each remote config key in memory and notifies callbacks per key.
 * init stores the app name and base url, then starts a fetch. fetchConfig runs the request as a
 * background task and feeds each top-level entry to update, which notifies only when the value
 * differs from the stored one. A callback registered after its key is known gets the current value
 * at once.
 */
package tv.athena.config.manager

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.core.axis.AxisHub
import tv.athena.http.api.IHttpService
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Param
import tv.athena.http.api.annotations.Url
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.TaskBuilder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The remote config: a JSON object of keys and values fetched from `<baseUrl>/config?appName=…`.
 * Each callback of a key is told its value once known and again whenever it changes.
 */
object AppConfig {

    private const val TAG = "AppConfig"
    private val values = ConcurrentHashMap<String, String>()
    private val callbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<ConfigKeyChangedCallBack>>()
    private var appName = ""
    private var baseUrl = ""

    private interface ConfigApi {
        @Get
        fun fetch(@Url url: String, @Param("appName") appName: String): String
    }

    @JvmStatic
    fun init(appName: String, baseUrl: String) {
        this.appName = appName
        // Trailing slashes are dropped so the request url has one slash before config: a base of
        // "x/" gives "x/config".
        this.baseUrl = baseUrl.trimEnd('/')
        fetchConfig()
    }

    @JvmStatic
    fun registerKeyChangedCallback(key: String, callback: ConfigKeyChangedCallBack) {
        callbacks.getOrPut(key) { CopyOnWriteArrayList() }.add(callback)
        values[key]?.let { callback.keyChanged(it) }
    }

    @JvmStatic
    fun fetchConfig() {
        // Nothing is fetched before init sets a base url, or when no HTTP service is registered.
        if (baseUrl.isEmpty()) return
        val http = AxisHub.getService(IHttpService::class.java) ?: return
        TaskBuilder<JsonObject?> {
            try {
                JsonParser.parseString(http.create(ConfigApi::class.java).fetch("$baseUrl/config", appName)).asJsonObject
            } catch (e: Exception) {
                KLog.w(TAG, "fetch config failed: %s", e.toString())
                null
            }
        }.onResult { config -> config?.entrySet()?.forEach { (key, value) -> update(key, if (value.isJsonPrimitive) value.asString else value.toString()) } }
            .execute()
    }

    private fun update(key: String, value: String) {
        // put returns the previous value, so callbacks fire only for a first value or a real
        // change, never for a repeat of the same string.
        if (values.put(key, value) == value) return
        callbacks[key]?.forEach { it.keyChanged(value) }
    }
}
