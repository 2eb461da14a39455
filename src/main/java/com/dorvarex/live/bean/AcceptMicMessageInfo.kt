/*
 * Turns a raw invite-interconnect payload into an AcceptMicMessageInfo. The bytes are decoded as
 * an InviteLiveInterconnectUnicast protobuf and its fields are copied. Its extend string is then
 * read as JSON whose bzClientExtend and bzServerExtend members are themselves JSON text. Those
 * inner objects supply inviteMethod and inviteId. A null payload, a failed decode or a missing
 * inviteUserInfo yields null instead of a partial object.
 */
package com.dorvarex.live.bean

import com.google.gson.JsonParser
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect

/**
 * The defaults describe an empty invite; parse fills roomType from the message's liveBzType, not
 * from a field named roomType.
 */
data class AcceptMicMessageInfo constructor(
    val position: Int = 0,
    val businessType: Int = 1,
    val userInfo: LpfLiveinterconnect.LiveInterconnectInfo? = null,
    val extend: String = "",
    val extendInviteMethod: String? = null,
    val sid: Long = 0,
    val roomType:Int = -1,
    val inviteId: String? = ""
) {
    companion object {
        fun parse(streamInfo: ByteArray?): AcceptMicMessageInfo? {
            if (streamInfo == null)
                return null
            var message: LpfLiveinterconnect.InviteLiveInterconnectUnicast? = null
            try {
                message = LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(streamInfo)
            } catch (e: Exception) {
                return null
            }
            // Only messages that carry inviteUserInfo go on, since sid and userInfo below are read
            // from it.
            if (message?.inviteUserInfo == null)
                return null
            var position = message.position
            var businessType = 1
            var extend = ""
            var sid = 0L
            var userInfo: LpfLiveinterconnect.LiveInterconnectInfo? = null
            var liveBzType = -1
            // If a read throws, the values assigned before it are kept and the rest keep the
            // defaults above.
            try {
                businessType = message.businessType
                userInfo = message.inviteUserInfo
                extend = message.extend
                sid = message.inviteUserInfo.sid
                liveBzType = message.liveBzType
            } catch (e: Exception) {
            }

            val parser = JsonParser()
            // A malformed extend gives null, and any non-object result is skipped below, leaving
            // inviteMethod null and inviteId "".
            val extendObj = try {
                parser.parse(extend)
            } catch (e: Exception) {
                null
            }
            var inviteMethod: String? = null
            var inviteId = ""

            if (extendObj != null && extendObj.isJsonObject) {
                val clientExtendElement = extendObj.asJsonObject["bzClientExtend"]
                // The member's string value is parsed again; for example, a bzClientExtend whose
                // text is an object with inviteMethod "x" sets inviteMethod to "x".
                val clientExtendObj = if (clientExtendElement != null) parser.parse(clientExtendElement.asString!!) else null

                if (clientExtendObj != null && clientExtendObj.isJsonObject) {
                    if (clientExtendObj.asJsonObject.has("inviteMethod")) {
                        inviteMethod = clientExtendObj.asJsonObject["inviteMethod"].asString
                    }
                }

                val serverExtendElement = extendObj.asJsonObject["bzServerExtend"]
                val serverExtendObj = if (serverExtendElement != null) parser.parse(serverExtendElement.asString!!) else null

                if (serverExtendObj != null && serverExtendObj.isJsonObject) {
                    // A missing inviteId key, or a null string value, leaves inviteId as "".
                    inviteId = if (serverExtendObj.asJsonObject["inviteId"] != null) {
                        serverExtendObj.asJsonObject["inviteId"].asString ?: ""
                    } else {
                        ""
                    }
                }
            }

            // userInfo stays null only if the copy block threw before assigning it.
            return if (userInfo != null) {
                AcceptMicMessageInfo(
                    position,
                    businessType,
                    userInfo,
                    extend,
                    inviteMethod,
                    sid,
                    liveBzType,
                    inviteId)
            } else {
                null
            }
        }
    }
}
