package tv.athena.live.basesdk.thunderblotwrapper

/** The media room calls that only the platform itself makes on a room's Thunder handle. */
interface IThunderBlotInnerApi {
    fun joinRoom(token: ByteArray, roomName: String, uid: String): Int

    fun leaveRoom(): Int
}
