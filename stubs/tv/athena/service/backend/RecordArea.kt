package tv.athena.service.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the anchor's effect recording calls:
 * a recorded video uploaded by the anchor joins her public album (callme_user addResource: its url,
 * thumbnail, media type and location), where her gallery reads it.
 */
object RecordArea : ServiceBackend.Area {

    /** The number of the next recorded resource added. */
    private var nextResource = 1

    override fun register(backend: ServiceBackend) {
        backend.json("callme_user", "addResource") { call ->
            val user = backend.store.user(call.uid)
            val url = call.string("url")
            when {
                user == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                url.isNullOrEmpty() -> backend.error(ServiceBackend.CODE_SERVER_ERROR, "no url")
                else -> {
                    val album = user.getAsJsonArray("album") ?: JsonArray().also { user.add("album", it) }
                    val resource = JsonObject()
                    resource.addProperty("id", "${call.uid}-r${nextResource++}")
                    resource.addProperty("url", url)
                    call.string("thumbnailUrl")?.let { resource.addProperty("thumbnailUrl", it) }
                    resource.addProperty("type", call.long("type"))
                    resource.addProperty("category", 1)
                    resource.addProperty("location", call.long("location"))
                    album.add(resource)
                    backend.ok(mapOf("id" to resource.get("id").asString))
                }
            }
        }
    }
}
