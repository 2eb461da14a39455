/*
 * Builds a new message from a received one, with sender and receiver swapped, a fresh uuid and
 * Archived state. The content is either a custom type made from JSON with normalOrder forced to
 * true, or the original content unchanged. Every builder goes through fillMessage, which also
 * turns a false normalOrder in appExtra into true.
 */
package com.im.hide.utils

import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.states.Archived
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import java.util.UUID
import org.json.JSONObject

object ChatMessageBuilder {

    /**
     * A missing key counts as normal order, so this is true only when normalOrder is explicitly
     * false. Invalid JSON makes the JSONObject constructor throw.
     */
    fun isNotNormalOrder(json: String): Boolean {
        return !JSONObject(json).optBoolean("normalOrder", true)
    }

    fun buildInviteDatingMessage(msg: Message, json: String): Message {
        val to = Message()
        JSONObject(json).let {
            // For example, {"normalOrder":false,"a":1} becomes {"normalOrder":true,"a":1}; all
            // other keys are kept.
            it.put("normalOrder", true)
            fillMessage(InviteDatingContent(it.toString()), to, msg)
        }
        return to
    }

    fun buildInviteInGroupMessage(msg: Message, json: String): Message {
        val to = Message()
        JSONObject(json).let {
            it.put("normalOrder", true)
            fillMessage(InviteInGroupContent(it.toString()), to, msg)
        }
        return to
    }

    fun buildAskGiftMessage(msg: Message, json: String): Message {
        val to = Message()
        JSONObject(json).let {
            it.put("normalOrder", true)
            fillMessage(AskGiftMessageContent(it.toString()), to, msg)
        }
        return to
    }

    fun copyMessage(msg: Message): Message {
        val to = Message()
        fillMessage(msg.content, to, msg)
        return to
    }

    private fun fillMessage(content: Content, to: Message, from: Message) {
        to.content = content
        to.pushContent = from.pushContent
        // A message from A to B yields a copy from B to A.
        to.receiver = from.sender
        to.sender = from.receiver
        to.kvExtra = from.kvExtra
        to.timestamp = from.timestamp
        // The copy gets a new uuid, so translations stored under the source's uuid in
        // TranslatedMessageUtils do not follow it.
        to.uuid = UUID.randomUUID().toString()
        to.state = Archived()

        // a reversed order flag becomes normal order in the copy
        val extra = TranslatedMessageUtils.parseExtra(from)
        // A null or true normalOrder keeps appExtra as it is; only an explicit false is rewritten
        // and serialized again.
        if (extra != null && extra.normalOrder == false) {
            extra.normalOrder = true
            to.appExtra = Gson().toJson(extra)
        } else {
            to.appExtra = from.appExtra
        }
    }


}
