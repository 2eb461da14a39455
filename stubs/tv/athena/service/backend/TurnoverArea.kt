package tv.athena.service.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

/**
 * The revenue server (turnover_in_im, and turnover_in_im_test for the test environment; function
 * im) that the revenue SDK talks to. A request is JSON {"seq", "cmd", "appId", "uid", "data"} and is
 * answered with {"seq", "cmd", "code", "msg", "data"}; pushes are {"cmd", "appId", "data"}.
 * Commands: loadAllGift (the seeded gifts, each priced in coins; answered without a login, the
 * other commands only to a logged-in user), loadPackageGift (no user owns
 * any), getToInfo (the caller's coins, the "balance" of the store's user), queryProductList (the
 * seeded products of the channel asked, in each store), sendGift (the price comes off the
 * sender's balance, the receiver is credited with the gift and as the sender's top fan target, and
 * the gift is broadcast to the room or, outside a room, pushed to the receiver; a short balance is
 * refused with CODE_NOT_ENOUGH_COINS), loadReceiveGiftAmount (the gifts a user received), order (a
 * web payment's order, kept unpaid: no payment page can be had) and reportPurchase (refused: no store
 * purchase can be checked). Only a test may give a user coins, with setBalance. Beside it, callme_common
 * unicastRequest, which hands a user's gift and recharge requests on to the other user.
 */
object TurnoverArea : ServiceBackend.Area {

    const val FUNCTION = "im"

    /** The currency of coins. */
    const val COINS = 2001

    /** The code the app answers a short balance with by opening the recharge. */
    const val CODE_NOT_ENOUGH_COINS = -3

    const val CODE_NOT_VERIFIED = -400

    /** The stores each product is sold in: pay channel and pay method. */
    private val STORES = listOf("Google" to "GooglePlay", "Paytm" to "Paytm")

    /** The gifts each user received: uid to (gift id to count). */
    val received = HashMap<Long, LinkedHashMap<Int, Int>>()

    /** The web payment orders made, by id; none is ever paid. */
    val orders = LinkedHashMap<String, JsonObject>()

    /** Gives a user coins (a test's own call: no purchase here credits any). */
    fun setBalance(uid: Long, coins: Long) {
        ServiceBackend.store.user(uid)?.addProperty("balance", coins)
    }

    fun balance(uid: Long): Long = ServiceBackend.store.user(uid)?.get("balance")?.asLong ?: 0L

    override fun register(backend: ServiceBackend) {
        // callme_common unicastRequest: what a user asks of or tells another (ask for a gift, the gift
        // panel or the recharge open) goes to that user as a svc_callme_cast commonUnicastRequest.
        backend.json("callme_common", "unicastRequest") { call ->
            val target = call.long("targetUid")
            if (backend.store.user(target) == null) return@json backend.error(ServiceBackend.CODE_NOT_FOUND, "no user $target")
            backend.cast(target, "commonUnicastRequest", call.params.deepCopy().apply { addProperty("fromUid", call.uid) })
            backend.ok(null)
        }
        mapOf("turnover_in_im" to 0x8000000aL, "turnover_in_im_test" to 0x80000009L).forEach { (service, group) ->
            backend.raw(service, FUNCTION) { call ->
                val request = JsonParser.parseString(String(call.request, Charsets.UTF_8)).asJsonObject
                val data = request.getAsJsonObject("data") ?: JsonObject()
                val appId = request.get("appId")?.asInt ?: 0
                val reply = answer(backend, call.uid, request.get("cmd")?.asString ?: "", data) { cmd, uid, sid, event ->
                    val push = JsonObject().apply { addProperty("cmd", cmd); addProperty("appId", appId); add("data", event) }
                    val bytes = push.toString().toByteArray(Charsets.UTF_8)
                    if (sid > 0) backend.broadcast(group, sid, "", service, FUNCTION, bytes)
                    else backend.unicast(uid, service, FUNCTION, bytes)
                }
                JsonObject().apply {
                    add("seq", request.get("seq"))
                    add("cmd", request.get("cmd"))
                    addProperty("code", reply.code)
                    addProperty("msg", reply.msg)
                    add("data", reply.data as? JsonObject ?: JsonObject())
                }.toString().toByteArray(Charsets.UTF_8)
            }
        }
    }

    private fun answer(backend: ServiceBackend, caller: Long, cmd: String, data: JsonObject,
                       push: (cmd: String, uid: Long, sid: Long, event: JsonObject) -> Unit): ServiceBackend.Reply {
        // The gift list is the same for everyone and is loaded at the app's start, before any login.
        if (cmd == "loadAllGift") return backend.ok(JsonObject().apply { add("gifts", gifts(backend)) })
        val user = backend.store.user(caller) ?: return backend.error(ServiceBackend.CODE_NOT_LOGGED_IN, "not logged in")
        return when (cmd) {
            "loadPackageGift" -> backend.ok(JsonObject().apply { add("gifts", JsonArray()) })
            "getToInfo" -> backend.ok(JsonObject().apply {
                addProperty("uid", caller)
                add("accounts", JsonArray().apply {
                    add(JsonObject().apply { addProperty("currencyType", COINS); addProperty("amount", balance(caller)) })
                })
            })
            "queryProductList" -> backend.ok(JsonObject().apply { add("products", products(backend, data.get("usedChannel")?.asInt ?: 0)) })
            "sendGift" -> sendGift(backend, user, data, push)
            "loadReceiveGiftAmount" -> {
                val anchor = data.get("anchorUid")?.asLong ?: caller
                backend.ok(JsonObject().apply {
                    add("gifts", JsonArray().apply {
                        received[anchor].orEmpty().forEach { (propsId, count) ->
                            add(JsonObject().apply { addProperty("propsId", propsId); addProperty("count", count); addProperty("iconUrl", "") })
                        }
                    })
                })
            }
            "order" -> {
                val productId = data.get("productId")?.asString ?: ""
                if (backend.store.products.none { it.asJsonObject.get("productId").asString == productId }) {
                    backend.error(ServiceBackend.CODE_NOT_FOUND, "no product $productId")
                } else {
                    val orderId = UUID.randomUUID().toString()
                    orders[orderId] = JsonObject().apply {
                        addProperty("uid", caller); addProperty("productId", productId); addProperty("paid", false)
                    }
                    backend.ok(JsonObject().apply {
                        addProperty("orderId", orderId)
                        addProperty("payUrl", "https://pay.example/dokypay/pay?orderId=$orderId")
                    })
                }
            }
            "reportPurchase" -> backend.error(CODE_NOT_VERIFIED, "purchase not verified")
            else -> backend.error(ServiceBackend.CODE_NO_FUNCTION, "no command $cmd")
        }
    }

    private fun sendGift(backend: ServiceBackend, sender: JsonObject, data: JsonObject,
                         push: (cmd: String, uid: Long, sid: Long, event: JsonObject) -> Unit): ServiceBackend.Reply {
        val senderUid = sender.get("uid").asLong
        val propsId = data.get("propsId")?.asInt ?: 0
        val count = (data.get("count")?.asInt ?: 1).coerceAtLeast(1)
        val receiverUid = data.get("recveruid")?.asLong ?: 0L
        val receiver = backend.store.user(receiverUid)
        val gift = backend.store.gifts.map { it.asJsonObject }.firstOrNull { it.get("propsId").asInt == propsId }
        when {
            gift == null -> return backend.error(ServiceBackend.CODE_NOT_FOUND, "no gift $propsId")
            receiver == null -> return backend.error(ServiceBackend.CODE_NOT_FOUND, "no user $receiverUid")
        }
        val price = gift!!.get("price").asLong * count
        val balance = balance(senderUid)
        if (balance < price) return backend.error(CODE_NOT_ENOUGH_COINS, "balance not enough")
        sender.addProperty("balance", balance - price)
        received.getOrPut(receiverUid) { LinkedHashMap() }.merge(propsId, count, Int::plus)
        PersonalArea.coinsSpent.getOrPut(receiverUid) { HashMap() }.merge(senderUid, price, Long::plus)
        val event = JsonObject().apply {
            addProperty("props_id", propsId)
            addProperty("count", count)
            addProperty("used_channel", data.get("channelId")?.asInt ?: 0)
            addProperty("senderuid", senderUid)
            addProperty("sendernickname", sender.get("nickname")?.asString ?: "")
            addProperty("recveruid", receiverUid)
            addProperty("recvernickname", receiver!!.get("nickname")?.asString ?: "")
            addProperty("expend", data.get("expand")?.asString ?: "")
            addProperty("props_currency_amount", price)
            addProperty("used_time", System.currentTimeMillis())
        }
        val sid = data.get("sid")?.asLong ?: 0L
        push("giftBroadcast", receiverUid, sid, event)
        return backend.ok(JsonObject().apply {
            addProperty("propsId", propsId); addProperty("count", count); addProperty("recveruid", receiverUid)
        })
    }

    private fun gifts(backend: ServiceBackend) = JsonArray().apply {
        backend.store.gifts.forEach {
            val seed = it.asJsonObject
            add(JsonObject().apply {
                addProperty("propsId", seed.get("propsId").asInt)
                addProperty("name", seed.get("name").asString)
                addProperty("staticIcon", "")
                addProperty("urlPrefix", "")
                add("desc", JsonObject().apply {
                    addProperty("staticIcon", "")
                    addProperty("svga", seed.get("svga")?.asString ?: "")
                })
                add("pricing", JsonArray().apply {
                    add(JsonObject().apply { addProperty("currencyType", COINS); addProperty("currencyAmount", seed.get("price").asLong) })
                })
            })
        }
    }

    private fun products(backend: ServiceBackend, usedChannel: Int) = JsonArray().apply {
        backend.store.products.map { it.asJsonObject }.filter { it.get("usedChannel")?.asInt == usedChannel }.forEach { seed ->
            val symbol = seed.get("symbol")?.asString ?: ""
            val currency = seed.get("currency")?.asString ?: ""
            val expand = JsonObject().apply {
                addProperty("srcCurrencySymbol", symbol)
                addProperty("imgUrl", "")
                addProperty("discount", 0)
                addProperty("currencyCode", currency)
                addProperty("firstCharge", false)
                seed.get("period")?.let { period ->
                    add("period", period)
                    addProperty("desc", period.asString)
                    addProperty("freeDays", "0")
                    add("timeUnit", seed.get("timeUnit"))
                }
            }
            STORES.forEach { (channel, method) ->
                add(JsonObject().apply {
                    addProperty("productId", seed.get("productId").asString)
                    addProperty("productName", seed.get("productId").asString)
                    addProperty("payChannel", channel)
                    addProperty("payMethod", method)
                    addProperty("destAmount", seed.get("coins")?.asLong ?: 0L)
                    addProperty("srcAmount", seed.get("price").asDouble)
                    addProperty("otherPrice", seed.get("price").asDouble)
                    addProperty("srcCurrencySymbol", symbol)
                    addProperty("currencyCode", currency)
                    addProperty("expand", expand.toString())
                })
            }
        }
    }
}
