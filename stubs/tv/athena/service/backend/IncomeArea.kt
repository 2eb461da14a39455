package tv.athena.service.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TreeMap
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the income pages call: an anchor's
 * achievements per day, newest first (callme_anchor queryMyAchievement), and the achievements of
 * the members of the team an anchor supervises, summed over the days between begTime and endTime,
 * the highest income first, a page at a time from page 0 (callme_anchor queryMyTeamAchievement).
 * The teams and days come from income.json beside this file (a day there is given as days before
 * today); a team's supervisor gets the user info flag "supervisor" 1.
 */
object IncomeArea : ServiceBackend.Area {

    const val CODE_NOT_SUPERVISOR = 403

    /** The figures an achievement has, each summed over a range of days. */
    private val FIGURES = listOf("totalBeCall", "totalAccept", "totalReject", "duration", "matchDuration",
        "giftIncome", "imRewardIncome", "otherIncome", "income")

    /** Each anchor's achievements: uid to (yyyyMMdd to that day's figures). */
    val days = HashMap<Long, TreeMap<Int, JsonObject>>()

    /** Each supervisor's team: supervisor uid to its members' uids. */
    val teams = HashMap<Long, List<Long>>()

    override fun register(backend: ServiceBackend) {
        load(backend.store)

        backend.json("callme_anchor", "queryMyAchievement") { call ->
            if (backend.store.user(call.uid) == null) return@json backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            val items = (days[call.uid] ?: TreeMap()).descendingMap().filterKeys { it <= dateOf(System.currentTimeMillis()) }
                .map { (date, day) -> day.deepCopy().apply { addProperty("date", date) } }
            backend.ok(mapOf("extend" to (call.string("extend") ?: ""), "items" to items))
        }

        backend.json("callme_anchor", "queryMyTeamAchievement") { call ->
            val members = teams[call.uid]
            if (members == null) return@json backend.error(CODE_NOT_SUPERVISOR, "not a team supervisor")
            val from = dateOf(call.long("begTime"))
            val to = dateOf(call.long("endTime"))
            val pageSize = call.long("pageSize").toInt().coerceAtLeast(1)
            val page = members.map { uid -> member(backend.store, uid, (days[uid] ?: TreeMap()).subMap(from, true, to, true).values) }
                .sortedByDescending { it.get("income").asLong }
                .drop(call.long("page").toInt().coerceAtLeast(0) * pageSize).take(pageSize)
            backend.ok(mapOf("extend" to "", "memberAchievements" to page))
        }
    }

    private fun member(store: BackendStore, uid: Long, inRange: Collection<JsonObject>): JsonObject {
        val user = store.user(uid) ?: JsonObject()
        return JsonObject().apply {
            addProperty("uid", uid)
            addProperty("nickname", user.get("nickname")?.asString)
            addProperty("avatar", user.get("avatar")?.asString)
            addProperty("sex", user.get("sex")?.asInt ?: 0)
            FIGURES.forEach { figure -> addProperty(figure, inRange.sumOf { it.get(figure)?.asLong ?: 0L }) }
        }
    }

    /** The day of a time in milliseconds, as yyyyMMdd. */
    fun dateOf(millis: Long): Int = SimpleDateFormat("yyyyMMdd").format(Date(millis)).toInt()

    private fun load(store: BackendStore) {
        val stream = IncomeArea::class.java.getResourceAsStream("income.json") ?: return
        val seed = InputStreamReader(stream, Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
        seed.getAsJsonObject("teams")?.entrySet()?.forEach { (supervisor, members) ->
            teams[supervisor.toLong()] = members.asJsonArray.map { it.asLong }
            store.user(supervisor.toLong())?.addProperty("supervisor", 1)
        }
        seed.getAsJsonArray("days")?.forEach {
            val day = it.asJsonObject.deepCopy()
            val uid = day.remove("uid").asLong
            val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -day.remove("daysAgo").asInt) }
            days.getOrPut(uid) { TreeMap() }[dateOf(date.timeInMillis)] = day
        }
    }
}
