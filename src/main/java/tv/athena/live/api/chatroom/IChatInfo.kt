package tv.athena.live.api.chatroom

/** An item of the public screen: its view type and its place among all messages of the room. */
interface IChatInfo {
    fun getType(): Int

    fun getRealPosition(): Int
}
