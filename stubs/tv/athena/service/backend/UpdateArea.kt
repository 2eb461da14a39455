package tv.athena.service.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.security.MessageDigest
import java.util.Base64

/**
 * Functions of the stand-in update server (see ServiceBackend) that the update library's
 * stand-in calls: app_update/checkVersion answers the newest release of the app id above the
 * version sent (update_releases.json beside this file, each release with its package file beside
 * it), or nothing; app_update/downloadApk hands out a release's package a part at a time.
 */
object UpdateArea : ServiceBackend.Area {

    const val PART_SIZE = 4096

    private class Release(val info: JsonObject) {
        val appid: String = info.get("appid").asString
        val ver: String = info.get("ver").asString
        val bytes: ByteArray by lazy {
            UpdateArea::class.java.getResourceAsStream(info.get("file").asString)!!.use { it.readBytes() }
        }
    }

    private val releases: List<Release> by lazy {
        val stream = UpdateArea::class.java.getResourceAsStream("update_releases.json") ?: return@lazy emptyList()
        InputStreamReader(stream, Charsets.UTF_8).use { reader ->
            JsonParser.parseReader(reader).asJsonArray.map { Release(it.asJsonObject) }
        }
    }

    override fun register(backend: ServiceBackend) {
        backend.json("app_update", "checkVersion") { call ->
            val appid = call.string("appid") ?: ""
            if (call.string("sign") != md5(appid.toByteArray())) return@json backend.error(403, "bad sign")
            val from = call.string("sourceVersion") ?: ""
            val release = releases.filter { it.appid == appid && compareVersions(it.ver, from) > 0 }
                .maxWithOrNull { a, b -> compareVersions(a.ver, b.ver) }
                ?: return@json backend.ok(null)
            val update = release.info.deepCopy()
            update.remove("file")
            update.addProperty("sourceVer", from)
            update.addProperty("size", release.bytes.size)
            update.addProperty("md5", md5(release.bytes))
            backend.ok(update)
        }

        backend.json("app_update", "downloadApk") { call ->
            val release = releases.firstOrNull { it.ver == call.string("ver") }
                ?: return@json backend.error(ServiceBackend.CODE_NOT_FOUND, "no release ${call.string("ver")}")
            val from = call.long("offset").coerceIn(0L, release.bytes.size.toLong()).toInt()
            val part = release.bytes.copyOfRange(from, minOf(from + PART_SIZE, release.bytes.size))
            backend.ok(mapOf("total" to release.bytes.size, "chunk" to Base64.getEncoder().encodeToString(part)))
        }
    }

    /** Dotted versions compared number by number: 1.10.0 is above 1.9.2. */
    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
