package tv.athena.service.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader

/**
 * The data of the stand-in servers (see ServiceBackend), in memory: users (guests and anchors,
 * in the shape of the app's user info), gifts, products and promotions, seeded from seed.json.
 */
class BackendStore(seed: JsonObject) {

    val users = LinkedHashMap<Long, JsonObject>()
    val gifts: JsonArray = seed.getAsJsonArray("gifts") ?: JsonArray()
    val products: JsonArray = seed.getAsJsonArray("products") ?: JsonArray()
    /** The coins of each step of an anchor's chat reward. */
    val chatReward: JsonArray = seed.getAsJsonArray("chatReward") ?: JsonArray()
    /** The support contacts the app offers users. */
    val contact: JsonObject = seed.getAsJsonObject("contact") ?: JsonObject()
    /** The promotions the app shows, each at its position. */
    val promotions: JsonArray = seed.getAsJsonArray("promotions") ?: JsonArray()

    init {
        seed.getAsJsonArray("users")?.forEach { val user = it.asJsonObject; users[user.get("uid").asLong] = user }
    }

    fun user(uid: Long): JsonObject? = users[uid]

    /** The user of uid, made a guest on first sight the way a first login makes one. */
    fun userOrNew(uid: Long, country: String?): JsonObject = users.getOrPut(uid) {
        JsonObject().apply {
            addProperty("uid", uid)
            addProperty("nickname", "Guest${uid % 100000}")
            addProperty("avatar", "")
            addProperty("sex", 0)
            addProperty("type", 1)
            addProperty("country", country ?: "IN")
            addProperty("regTime", System.currentTimeMillis())
            addProperty("balance", 0)
        }
    }

    fun isAnchor(user: JsonObject) = user.get("type")?.asInt == ANCHOR

    companion object {
        const val ANCHOR = 2

        fun load(): BackendStore {
            val stream = BackendStore::class.java.getResourceAsStream("seed.json")
                ?: return BackendStore(JsonObject())
            return InputStreamReader(stream, Charsets.UTF_8).use { BackendStore(JsonParser.parseReader(it).asJsonObject) }
        }
    }
}
