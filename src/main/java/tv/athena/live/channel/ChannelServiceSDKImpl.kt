/*
 * Enters and leaves channels by joining and leaving a Thunder media room instead of sending
 * channel requests. entranceChannel stores the caller's callback and sid, then joinRoom leaves any
 * current room, registers this object as a Thunder event listener and asks to join. Whichever
 * comes first of a non-zero join code, onJoinRoomSuccess or onError completes the stored callback,
 * which is then cleared so later events cannot reach it. A successful join also posts a
 * RoomStatusEvent with status 0 through SlyDispatcher.
 */
package tv.athena.live.channel

import tv.athena.core.sly.SlyDispatcher
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.base.manager.CommonViewModel
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.utils.Logger2

class ChannelServiceSDKImpl : ThunderEventListener(), IChannelService {

    private var hasError = false
    /**
     * Sid from the latest entranceChannel call; it is only read for logging.
     */
    private var currentSid: String = "invalied"
    // ======================交互信令Service======================
    private var commonViewModel : CommonViewModel? = null
    /**
     * Pending result for the entry in progress; a new entranceChannel call replaces it, so an
     * earlier unfinished callback is dropped without being invoked.
     */
    private var callback : IDataCallback<IChannelService.EnterChannelResult>? = null
    private var currentChannelSid: Long = -1L
    /**
     * 基于设计单例ViewMode可以直接操作相关的信令
     */
    override fun bindCommonViewModel(model: CommonViewModel) {
        commonViewModel = model
    }

    override fun addEnterChannelListener(listener: IChannelService.EnterChannelListener) {
    }

    override fun removeEnterChannelListener(listener:IChannelService.EnterChannelListener) {
    }
    /**
     * Long-sid overload: converts sid with toString and delegates, so both overloads share one
     * join path.
     */
    override fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: Long,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        entranceChannelCallBack: IDataCallback<IChannelService.EnterChannelResult>?
    ) {
        entranceChannel(uid, userName, sid.toString(), password, token, positionToken, extend, entranceChannelCallBack);
    }

    /**
     * The callback is stored before joinRoom so that either a synchronous refusal or a later
     * Thunder event can complete it.
     */
    override fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: String,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        callback: IDataCallback<IChannelService.EnterChannelResult>?
    ) {
        this.callback = callback
        Logger2.info("ChannelServiceSDKImpl", "entranceChannel  currentSid : ${this.currentSid}")
        this.currentSid = sid
        // joinRoom
        joinRoom(token, sid, uid.toString())
    }

    override fun leaveChannel(uid: Long, sid: Long) {
        leaveChannel(uid, sid.toString())
    }

    /**
     * Leaves whatever Thunder room is joined; uid and sid are only logged, not matched against the
     * room entered.
     */
    override fun leaveChannel(uid: Long, sid: String) {
        Logger2.info(
            "ChannelServiceSDKImpl",
            "leaveChannel uid = $uid, sid = $sid ; currentSid = $currentSid ; mCurrentChannelSid = $currentChannelSid"
        )
        ThunderHandleManager.leaveRoom()
    }

    /**
     * The listener is added before ThunderHandleManager.joinRoom so that a success or error event
     * arriving right after the request is not missed.
     */
    private fun joinRoom(token: String?, channelId: String, uid: String) {
        // 先退出之前的房间
        ThunderHandleManager.leaveRoom()
        // thunder joinroom
        ThunderHandleManager.eventDispatcher.addListener(this)
        // A null token is sent as an empty token, so the join result still reaches the callback.
        (token ?: "").let {
            // The token is sent as its UTF-8 bytes; a code of 0 means the request was accepted,
            // and the outcome arrives later through the listener methods.
            val code = ThunderHandleManager.joinRoom(it.toByteArray(), channelId, uid)
            Logger2.info("ChannelServiceSDKImpl", "joinRoom [channel = $channelId]  [uid = $uid] ")
            // Any non-zero code goes straight to the callback, e.g. a code of -1 becomes
            // onDataNotAvailable(-1, ...); clearing it means a later onError cannot report the
            // same entry again.
            if(code != 0) {
                Logger2.info("ChannelServiceSDKImpl", "joinRoom thunder failed channelId = ${channelId} uid = ${uid}" )
                callback?.onDataNotAvailable(code, "join thunder refuse")
                callback = null
                return
            }
        }
    }

    override fun inviteUserToChannelReq(
        anchorUid: Long,
        sid: Long,
        toUids: LongArray,
        extend: String,
        callback: IDataCallback<Int>?
    ) {

    }

    companion object{

    }

    /**
     * Reports success with result code 0 and no data; a null room skips the event but still
     * completes the callback.
     */
    override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) {
        Logger2.info("ChannelServiceSDKImpl", "joinRoom success uid = $uid")
        callback?.onDataLoaded(IChannelService.EnterChannelResult(0, null))
        room?.let {
            Logger2.info("ChannelServiceSDKImpl", "joinRoom success post RoomStatusEvent ")
            SlyDispatcher.instance.post(RoomStatusEvent(0, it))
        }
        callback = null
    }

    /**
     * Any Thunder error fails the pending entry with that code, not only one raised during a join;
     * with nothing pending, only hasError is set.
     */
    override fun onError(error: Int) {
        super.onError(error)
        Logger2.info("ChannelServiceSDKImpl", "joinRoom onError uid")
        hasError = true
        callback?.onDataNotAvailable(error, "join thunder room onError")
        callback = null
    }


}
