/*
 * Immutable message with a room status code and a media stream id, posted through SlyDispatcher;
 * equality and hashing use both fields, so equal events match.
 */
package tv.athena.live.channel

import tv.athena.core.sly.SlyMessage

class RoomStatusEvent(
    private val status: Int,
    private val mediaStreamId: String
) : SlyMessage {

    override fun equals(other: Any?): Boolean {
        return if (this === other ) true else {
            other is RoomStatusEvent && status == other.status && mediaStreamId == other.mediaStreamId
        }
    }

    override fun hashCode(): Int {
        return status * 31 + mediaStreamId.hashCode()
    }

    override fun toString(): String {
        return "RoomStatusEvent(status=$status, mediaStreamId=$mediaStreamId)"
    }
}
