package tv.athena.service.backend

import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the wallet calls: the user's VIP
 * state and the VIP pages (callme_user getUserVipInfo, getVipIntroduce, propInRegister,
 * userHasRegisterVip, setUserAppFlyer) and private content paid with coins (callme_pay
 * userInfoPrivateResPay, getUserIsPayRes). A user's coins are their "balance" in the store, their
 * VIP state its "vip" flag (until its "vipEndTime", ms); no purchase adds to either.
 */
object WalletArea : ServiceBackend.Area {

    /** The coins one private photo or video costs. */
    const val PRIVATE_RES_PRICE = 50L

    /** The code the app answers by opening the recharge page. */
    const val CODE_NOT_ENOUGH_COINS = 100

    /** The private contents each user has paid for. */
    val paidResources = HashMap<Long, HashSet<String>>()

    /** The VIP introduction pages, one for each place the VIP page is opened from. */
    private val introduce = listOf(
        mapOf("vipKey" to "logo", "title" to "VIP", "desc" to "A VIP badge beside your name", "pic" to ""),
        mapOf("vipKey" to "im_chat", "title" to "Chat freely", "desc" to "Message anyone without limits", "pic" to ""),
        mapOf("vipKey" to "view_private", "title" to "Private photos", "desc" to "See private photos and videos", "pic" to ""),
        mapOf("vipKey" to "like_me", "title" to "Who likes you", "desc" to "See everyone who likes you", "pic" to "")
    )

    override fun register(backend: ServiceBackend) {
        backend.json("callme_user", "getUserVipInfo") { call ->
            val user = backend.store.user(call.uid)
            if (user == null) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(mapOf("vip" to if (user.get("vip")?.asBoolean == true) 1 else 0, "vipEndTime" to (user.get("vipEndTime")?.asLong ?: 0L)))
        }

        backend.json("callme_user", "getVipIntroduce") { backend.ok(mapOf("items" to introduce)) }

        // No purchase is made here, so a user subscribes to no VIP product.
        backend.json("callme_user", "propInRegister") { backend.ok(mapOf("items" to emptyList<String>())) }

        backend.json("callme_user", "userHasRegisterVip") { call ->
            backend.ok(mapOf("boolVal" to (backend.store.user(call.uid)?.has("vip") == true)))
        }

        backend.json("callme_user", "setUserAppFlyer") { backend.ok(true) }

        backend.json("callme_pay", "getUserIsPayRes") { call ->
            backend.ok(mapOf("boolVal" to (call.string("resId") in paidResources[call.uid].orEmpty())))
        }

        backend.json("callme_pay", "userInfoPrivateResPay") { call ->
            val user = backend.store.user(call.uid)
            val resId = call.string("resId")
            val paid = paidResources.getOrPut(call.uid) { HashSet() }
            val balance = user?.get("balance")?.asLong ?: 0L
            when {
                user == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                resId.isNullOrEmpty() -> backend.error(ServiceBackend.CODE_NOT_FOUND, "no resource")
                resId in paid -> backend.ok(mapOf("boolVal" to true))
                balance < PRIVATE_RES_PRICE -> ServiceBackend.Reply(CODE_NOT_ENOUGH_COINS, "balance not enough", mapOf("boolVal" to false))
                else -> {
                    user.addProperty("balance", balance - PRIVATE_RES_PRICE)
                    paid.add(resId)
                    backend.ok(mapOf("boolVal" to true))
                }
            }
        }
    }
}
