package tv.athena.service.backend

import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND

/**
 * Functions of the stand-in servers (see ServiceBackend) that the guest side's anchor list, home
 * and anchor video call ask for besides GuestArea's: the promotions kept for a position (callme_common
 * banners, from `promotions` in seed.json), and an anchor assigned to the user from those online
 * (callme_api assignAnchor: the online anchor of the lowest uid).
 */
object LiveCardArea : ServiceBackend.Area {

    override fun register(backend: ServiceBackend) {
        val store = backend.store

        backend.json("callme_common", "banners") { call ->
            val position = call.string("position")
            backend.ok(mapOf("list" to store.promotions.filter { it.asJsonObject.get("position")?.asString == position }))
        }

        backend.json("callme_api", "assignAnchor") { _ ->
            val anchor = GuestArea.anchors(store).firstOrNull { GuestArea.status(it) == GuestArea.STATUS_ONLINE }
            if (anchor == null) backend.error(CODE_NOT_FOUND, "no anchor online")
            else backend.ok(GuestArea.anchorBean(anchor))
        }
    }
}
