package tv.athena.service.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN
import tv.athena.service.backend.ServiceBackend.CODE_OK

/**
 * Functions of the stand-in servers (see ServiceBackend) that the start and login path calls:
 * start-up, guest login, bind state and the user's own info (callme_common, callme_ordinary_user,
 * callme_user, lpfUser).
 */
object StartArea : ServiceBackend.Area {

    override fun register(backend: ServiceBackend) {
        val store = backend.store

        backend.json("callme_common", "appStartUp") { call ->
            val country = call.headers["country"]?.takeIf { it.isNotEmpty() }
                ?: store.user(call.uid)?.get("country")?.asString ?: "IN"
            backend.ok(mapOf("country" to country, "languageCountry" to (call.headers["language"] ?: "")))
        }

        backend.json("callme_ordinary_user", "ordinaryLogin") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(store.userOrNew(call.uid, call.headers["country"]).apply { addProperty("lastOnlineTime", System.currentTimeMillis()) })
                .also { HostHomeArea.cameOnline(backend) }
        }

        backend.json("callme_ordinary_user", "isBindAccount") { call ->
            val user = store.user(call.uid)
            if (user == null) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(mapOf("bind" to (user.get("bindAccount")?.asBoolean ?: false)))
        }

        backend.json("callme_user", "getUserInfo") { call ->
            val uid = if (call.params.has("uid")) call.long("uid") else call.uid
            val user = store.user(uid)
            // A user's skills and received gifts are always sent, as lists, empty when there are none; an unset
            // nickname is named in unsetBasicInfos.
            if (user == null) backend.error(CODE_NOT_FOUND, "user $uid not found")
            else backend.ok(user.deepCopy().apply {
                listOf("skills", "recvGifts").forEach { if (!has(it)) add(it, JsonArray()) }
                if (get("nickname")?.asString.isNullOrEmpty()) add("unsetBasicInfos", JsonArray().apply { add("nickname") })
                // The region is the user's country, unless the user chose one.
                if (!has("region")) add("region", get("country"))
            })
        }

        backend.proto("lpfUser", "loginSuccess", { LpfUser.LoginSuccessReq() }) { call, req ->
            LpfUser.LoginSuccessResp().apply {
                if (call.uid == 0L) {
                    code = CODE_NOT_LOGGED_IN
                    message = "not logged in"
                } else {
                    val user = store.userOrNew(call.uid, call.headers["country"])
                    if (req.nickName.isNotEmpty()) user.addProperty("nickname", req.nickName)
                    if (req.avatarUrl.isNotEmpty()) user.addProperty("avatar", req.avatarUrl)
                    if (req.gender != 0) user.addProperty("sex", req.gender)
                    code = CODE_OK
                    userInfo = lpfUserInfo(user)
                }
            }
        }

        backend.proto("lpfUser", "getUserInfos", { LpfUser.GetUserInfoReq() }) { _, req ->
            LpfUser.GetUserInfoResp().apply {
                code = CODE_OK
                userInfos = req.uids.toList().mapNotNull { store.user(it) }.map { lpfUserInfo(it) }.toTypedArray()
            }
        }

        backend.proto("lpfUser", "updateUserInfoByProps", { LpfUser.UpdateUserInfoByPropsReq() }) { call, req ->
            LpfUser.UpdateUserInfoResp().apply {
                val user = store.user(call.uid)
                if (user == null) {
                    code = CODE_NOT_LOGGED_IN
                    message = "not logged in"
                } else {
                    req.props?.forEach { (key, value) ->
                        when (key) {
                            "nickName" -> user.addProperty("nickname", value)
                            "avatarUrl" -> user.addProperty("avatar", value)
                            "gender" -> user.addProperty("sex", value.toIntOrNull() ?: 0)
                            else -> user.addProperty(key, value)
                        }
                    }
                    code = CODE_OK
                    userInfo = lpfUserInfo(user)
                }
            }
        }
    }

    /** The live platform's view of a user. */
    fun lpfUserInfo(user: JsonObject) = LpfUser.UserInfo().apply {
        uid = user.get("uid").asLong
        nickName = user.get("nickname")?.asString ?: ""
        avatarUrl = user.get("avatar")?.asString ?: ""
        gender = user.get("sex")?.asInt ?: 0
        birthday = user.get("birthday")?.asString ?: ""
    }
}
