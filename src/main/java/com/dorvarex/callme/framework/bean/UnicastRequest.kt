package com.dorvarex.callme.framework.bean

/**
 * The svc_callme_cast commonUnicastRequest push in a room: what the other side does (type, such as
 * ask_gift or chat_input_event_start) and its details (extend, JSON: the gift asked for).
 */
class UnicastRequest {
    var type: String? = null
    var extend: String? = null
}
