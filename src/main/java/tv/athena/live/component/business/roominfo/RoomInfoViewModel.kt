/*
 * Keeps the room-level info and the mic-seat state for the current channel sid, and passes every
 * change on to registered RoomInfoApi listeners. Room info comes in two ways: a fetch through the
 * repository, or a pushed updateLiveRoomInfoBroadcast. A fetch runs when the common sid changes,
 * when the app returns to the foreground, or when the network comes back. Both ways check the
 * timestamp against the shared lastTimestamp and then call handleRoomInfoUpdate. That method sets
 * the owner uid, diffs the seats into linkMicInfoMap and emits one MicInfo event per change, then
 * diffs the room fields into roomInfoWrapper. onCreate must run before any event is handled, and
 * destroy undoes its three registrations.
 */
package tv.athena.live.component.business.roominfo

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.yy.liveplatform.proto.nano.LpfLiveinfo.GetLiveInfoByUidResp
import com.yy.liveplatform.proto.nano.LpfLiveinfo.LiveInfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.LiveInterconnectInfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.LiveInterconnectingInfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplate.GetLiveRoomInfoResp
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplate.LiveInterConnectingViewInfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplate.LiveRoomInfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplate.UpdateLiveRoomInfoBroadcast
import com.yy.liveplatform.proto.nano.LpfUser.UserInfo
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.SlyDispatcher
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.roominfo.MicInfo
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.api.roominfo.RoomInfoWrapper
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.CommonViewModel
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.component.business.roominfo.repository.RoomInfoRepository
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ThreadSafeMutableLiveData
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.broadcast.BroadcastMessage
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class RoomInfoViewModel : ThunderEventListener(), IComponentViewModel {

    /**
     * Source of the current sid and target for the room owner uid. It stays null until onCreate.
     * While it is null, handleRoomInfoUpdate compares each room sid against null, so every update
     * is dropped.
     */
    private var commonViewModel: CommonViewModel? = null

    /**
     * Null until the first network callback, so that first callback can never trigger a refetch.
     */
    private var lastNetworkType: Int? = null

    /**
     * Plain list, kept free of nulls and duplicates by add/remove, and walked on every
     * notification.
     */
    private val roomInfoListeners: ArrayList<RoomInfoApi.RoomInfoListener> = arrayListOf()

    private val repository = RoomInfoRepository()

    val liveInfoLiveData = ThreadSafeMutableLiveData<LiveInfo>()

    // 连麦映射 Map
    private val linkMicInfoMap: ConcurrentHashMap<Int, LiveInterconnectInfo> = ConcurrentHashMap()

    /**
     * Parses the JSON string in liveViewModule.info into the nano proto classes.
     */
    private val gson = Gson()

    /**
     * One mutable instance, handed to listeners and callers, so they see later changes to its
     * fields.
     */
    private val roomInfoWrapper = RoomInfoWrapper()

    // 上一条广播 timeStamp
    private var lastTimestamp: Long = -1

    /**
     * Returns the live instance, not a snapshot.
     */
    fun getRoomInfoWrapper(): RoomInfoWrapper {
        Logger2.log(TAG, "getRoomInfoWrapper $roomInfoWrapper")
        return roomInfoWrapper
    }

    /**
     * Exposes the backing concurrent map itself, typed as a read-only Map.
     */
    fun getLinkMicInfoMap(): Map<Int, LiveInterconnectInfo> {
        Logger2.log(TAG, "getRoomInfoWrapper $roomInfoWrapper")
        return linkMicInfoMap
    }

    /**
     * Registration order matters: commonViewModel is set before the sid observer is attached, so a
     * sid delivered on attach can already reach a usable commonViewModel in handleRoomInfoUpdate.
     */
    fun onCreate(component: RoomInfoComponent) {
        Logger2.log(TAG, "onCreate($component)")
        SlyDispatcher.register(this)
        commonViewModel = component.componentManager?.getCommonViewModel()
        ThunderHandleManager.eventDispatcher.addListener(this)
        observeCommonSid()
    }

    /**
     * Reverses the three registrations made in onCreate. Listeners, the seat map and the wrapper
     * are left as they are.
     */
    fun destroy() {
        Logger2.log(TAG, "destroy")
        SlyDispatcher.unregister(this)
        ThunderHandleManager.eventDispatcher.removeListener(this)
        commonViewModel?.removeSidObserver(commonSidObserver)
    }

    private fun observeCommonSid() {
        commonViewModel?.observeSidForever(commonSidObserver)
    }

    /**
     * 监听 common 模块当前的 mSid 如果是 mSid 变化，重新设置一些字段信息
     */
    private val commonSidObserver = Observer<Long> { commonSid ->
        commonSid?.let {
            // The fetch result arrives later, while the wrapper sid is updated right away. Until
            // the fetch returns, listeners see the new sid with the previous room's other fields.
            getLiveRoomInfo(it)
            updateRoomInfoWrapperSid(it)
        }
    }

    /**
     * 仅仅需要更新 sid roomInfoWrapper
     */
    private fun updateRoomInfoWrapperSid(commonSid: Long) {
        Logger2.log(
            TAG, "updateRoomInfoWrapperSid " +
                    "[commonSid :$commonSid] -- " +
                    "[roomInfoWrapper.sid : ${roomInfoWrapper.sid}]"
        )
        // Notifies only on a real sid change. A repeat of the same sid causes no callback.
        if (commonSid != roomInfoWrapper.sid) {
            roomInfoWrapper.sid = commonSid
            roomInfoListeners.forEach { listener ->
                listener.onRoomInfoStatusChange(roomInfoWrapper)
            }
        }
    }


    fun addRoomInfoListener(listener: RoomInfoApi.RoomInfoListener?) {
        // Null and already registered listeners are ignored.
        if (listener != null && !roomInfoListeners.contains(listener)) {
            Logger2.log(TAG, "addRoomInfoListener $listener")
            roomInfoListeners.add(listener)
        }
    }

    fun removeRoomInfoListener(listener: RoomInfoApi.RoomInfoListener?) {
        if (listener != null && roomInfoListeners.contains(listener)) {
            Logger2.log(TAG, "removeRoomInfoListener $listener")
            roomInfoListeners.remove(listener)
        }
    }

    // 通过麦位位置，获取麦位信息
    fun getLinkMicInfo(position: Int): LiveInterconnectInfo? {
        // Returns null for a position that has not been seen, or that was trimmed or cleared.
        return linkMicInfoMap[position]
    }

    /**
     * 处理房间信息的变化
     */
    private fun handleRoomInfoUpdate(roomInfo: LiveRoomInfo?) {
        // Any exception from the whole update, including from listener callbacks, is logged and
        // swallowed. Events already sent stay sent.
        try {
            if (roomInfo == null) {
                Logger2.log(TAG, "handleRoomInfoUpdate roomInfo == null")
                return
            }
            // With no listeners the update is dropped entirely: the owner uid, the seat map and
            // the wrapper stay unchanged. The caller still moves lastTimestamp forward.
            if (roomInfoListeners.isEmpty()) {
                Logger2.log(TAG, "handleRoomInfoUpdate mRoomInfoListeners isEmpty")
                return
            }
            // Drops a result for a sid other than the current one, for example a late response
            // after a channel switch.
            if (roomInfo.sid != commonViewModel?.sid) {
                Logger2.log(
                    TAG, "handleRoomInfoUpdate is not the same sid " +
                            "[roomInfo.sid : ${roomInfo.sid}] " +
                            "[mCommonViewModel.sid : ${commonViewModel?.sid}]"
                )
                return
            }
            // 更新房主 UID
            Logger2.log(TAG, "handleRoomInfoUpdate 当前房间房主的 uid [anchorUid : ${roomInfo.anchorUid}]")
            // Set before the seat and wrapper events, so listeners reacting to those events
            // already find the new owner uid.
            commonViewModel?.setRoomOwnerUid(roomInfo.anchorUid)
            // Seat events (onRoomInfoChange) always fire before the room-level
            // onRoomInfoStatusChange.
            handleLiveViewModule(roomInfo)
            notifyRoomInfoBroadcastChange(roomInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.log(TAG, "handleRoomInfoUpdate error", e)
        }
    }

    /**
     * 处理观看模式数据
     */
    private fun handleLiveViewModule(roomInfo: LiveRoomInfo) {
        // A missing view module leaves the seat map and its events untouched.
        if (roomInfo.liveViewModule == null) {
            Logger2.log(TAG, "handleLiveViewModule 处理观看模块 roomInfo.liveViewModule == null")
            return
        }
        Logger2.log(TAG, "handleLiveViewModule  观看模块 [ type : ${roomInfo.liveViewModule.type}")
        // Any type value other than 0, 1 or 2 changes nothing.
        when (roomInfo.liveViewModule.type) {
            0 -> {   // 0 普通模式
                // Plain mode is treated as an empty seat list, which closes live video and clears
                // the map.
                notifyLinkMicChange(arrayListOf())
            }
            1 -> { // 1 连麦模式
                // Gson returns null for null or empty JSON, and the let then skips the seat
                // update.
                val liveInterConnectingInfo = gson.fromJson(
                    roomInfo.liveViewModule.info,
                    LiveInterconnectingInfo::class.java
                )
                liveInterConnectingInfo?.let {
                    val newLiveInterConnectInfo = it.connectInfos.toList()
                    notifyLinkMicChange(newLiveInterConnectInfo)
                }
            }
            2 -> { // 2 横向连麦模式
                // Type 2 carries the same connectInfos, nested one level deeper under
                // connectingInfo.
                val liveInterConnectingInfo = gson.fromJson(
                    roomInfo.liveViewModule.info, LiveInterConnectingViewInfo::class.java
                )
                liveInterConnectingInfo?.connectingInfo?.let {
                    val newLiveInterConnectInfo = it.connectInfos.toList()
                    notifyLinkMicChange(newLiveInterConnectInfo)
                }
            }
        }
    }

    /**  处理麦位数据的变化 */
    private fun notifyLinkMicChange(newLiveInterConnectInfo: List<LiveInterconnectInfo>?) {
        // A null list leaves the map as it is. Only an empty list clears it.
        if (newLiveInterConnectInfo == null) {
            Logger2.log(TAG, "notifyLinkMicChange 通知麦位列表数据更新 newLiveInterConnectInfo == null")
            return
        }

        // 如果为空，那么直接清空列表
        if (newLiveInterConnectInfo.isEmpty()) {
            Logger2.log(TAG, "notifyLinkMicChange, 麦位列表数据为空 streamer is over")
            // 1. 通知正在直播的麦位关闭视频
            linkMicInfoMap.values.forEach { info ->
                if (info.liveStatus == 1) {
                    info.user?.let {
                        notifyOutSide(MicInfo(info, MicInfo.MicStatus.VIDEO_CLOSE))
                    }
                }
            }
            // 2.清空数据
            linkMicInfoMap.clear()
            return
        }

        // 麦位Map的个数 大于更新下来麦位的列表时，从最大的位置开始删除多余的麦位
        if (linkMicInfoMap.size > newLiveInterConnectInfo.size) {
            Logger2.log(
                TAG, "Crop mLastLinkMicInfoList " +
                        "because callBack size changed[${linkMicInfoMap.size} " +
                        "to ${newLiveInterConnectInfo.size}]"
            )
            Logger2.log(TAG, "**********************")

            // Removes keys counting down from the current size, so it relies on positions numbered
            // from 1. Example: keys 1..5 and 3 new items remove 5, then 4, leaving 3 keys. An
            // absent key removes nothing, and the loop ends at i = 0. Trimmed seats get no events.
            var i = linkMicInfoMap.size
            while (i >= 1 && linkMicInfoMap.size > newLiveInterConnectInfo.size) {
                linkMicInfoMap.remove(i)
                Logger2.log(TAG, "Del invalid position=" + i--)
            }
            Logger2.log(
                TAG, "**********************"
            )
        }

        // Each new item is diffed against its stored predecessor and then replaces it.
        newLiveInterConnectInfo.forEach {
            updateLinkMicInfo(it)
        }
    }

    /**处理麦位各种状态的变化*/
    private fun updateLinkMicInfo(newItem: LiveInterconnectInfo) {
        // If one list holds the same position twice, the second item is diffed against the first
        // and overwrites it.
        val position = newItem.positionInfo.position
        val lastItem = linkMicInfoMap[position]

        Logger2.log(
            TAG, "\n\n*********************************************************************************"
        )
        Logger2.log(TAG, "updateLinkMicInfo,更新麦位各种状态 位置 [position: $position] [uid: ${newItem.user?.uid}]")
        Logger2.log(TAG, "updateLinkMicInfo 麦位上一次存储的信息 ：[lastItem:\n $lastItem]")
        Logger2.log(TAG, "updateLinkMicInfo 麦位最新存储的信息 ： [newItem:\n $newItem]")
        Logger2.log(
            TAG, "*********************************************************************************"
        )
        // Events for one seat go out in this order: media type, video, seat status, stream status,
        // user info. The map is written last, so every handler sees the previous item.
        handlePositionMediaType(lastItem, newItem)
        handlePositionVideoStatus(lastItem, newItem)
        handlePositionStatus(lastItem, newItem)
        handlePositionStreamStatus(lastItem, newItem)
        handlePositionMicInfoExtend(lastItem, newItem)
        linkMicInfoMap[position] = newItem
    }

    /** 媒体类型变化 */
    private fun handlePositionMediaType(
        lastItem: LiveInterconnectInfo?,
        newItem: LiveInterconnectInfo
    ) {
        Logger2.log(TAG, "handlePositionMediaType uid=${newItem.user?.uid} mediaType=${newItem.mediaType}")
        // A seat seen for the first time gives no media type event.
        if (lastItem != null && lastItem.mediaType != newItem.mediaType) {
            notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.MEDIA_TYPE_CHANGE))
        }
    }

    /** 处理麦位的视频开关 */
    private fun handlePositionVideoStatus(
        lastItem: LiveInterconnectInfo?,
        newItem: LiveInterconnectInfo
    ) {
        Logger2.log(
            TAG, "************ handlePositionVideoStatus 视频模块 pos=${newItem.positionInfo.position} " +
                    "lastItem=${lastItem?.user?.uid} lastStatus=${lastItem?.liveStatus} ; " +
                    "curItem=${newItem.user?.uid} " +
                    " curStatus=${newItem.liveStatus}"
        )
        // First sighting: only a live seat (liveStatus 1) with a user gives VIDEO_OPEN.
        if (null == lastItem) {
            when (newItem.liveStatus) { // 连麦者状态改变
                0 ->   // 未在直播
                    Logger2.log(
                        TAG, "handlePositionVideoStatus " +
                                "位置 ${newItem.positionInfo?.position} not in live"
                    )
                1 -> {   // 直播中
                    if (newItem.user != null) {
                        notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.VIDEO_OPEN))
                    }
                }
            }
            return
        }

        // Same occupant as decided by isSameUser: only a change in liveStatus produces an event.
        if (isSameUser(lastItem, newItem)) { // 连麦者是同一个
            if (newItem.liveStatus == lastItem.liveStatus) {
                Logger2.log(TAG, "handlePositionVideoStatus 视频模块 same person but status not change")
                return
            } else {
                if (newItem.liveStatus != lastItem.liveStatus) {
                    when (newItem.liveStatus) {
                        // The close event carries lastItem, so listeners get the info of the
                        // stream that stopped.
                        0 -> {
                            if (lastItem.user != null) {
                                notifyOutSide(
                                    MicInfo(lastItem, MicInfo.MicStatus.VIDEO_CLOSE)
                                )
                            }
                        }
                        1 -> {
                            if (newItem.user != null) {
                                notifyOutSide(
                                    MicInfo(newItem, MicInfo.MicStatus.VIDEO_OPEN)
                                )
                            }
                        }
                    }
                }
            }
        } else {// 连麦者不是同一个
            // Different occupant, or a zero sid or uid on either side: the previous user gets
            // VIDEO_CLOSE whatever its liveStatus was, then the new user gets VIDEO_OPEN if live.
            // Example: A live, then B live gives close(A), then open(B).
            if (lastItem.user != null) {
                Logger2.log(TAG, "handlePositionVideoStatus 视频模块 通知关闭上一个连麦者视频模块 name=${lastItem.user.uid}")
                notifyOutSide(MicInfo(lastItem, MicInfo.MicStatus.VIDEO_CLOSE))
            }
            if (newItem.liveStatus == 1 && newItem.user != null) {
                Logger2.log(TAG, "handlePositionVideoStatus 视频模块 通知打开新的连麦者视频模块")
                notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.VIDEO_OPEN))
            }
        }
    }

    /**
     *麦位各种状态分发
     */
    private fun handlePositionStatus(
        lastItem: LiveInterconnectInfo?,
        newItem: LiveInterconnectInfo
    ) {
        // positionStatus drives the seat icon and audio state, as the case comments below
        // describe.
        val currentPositionStatus: Int = newItem.positionInfo.positionStatus
        val lastPositionStatus: Int? = lastItem?.positionInfo?.positionStatus
        Logger2.log(
            TAG, "handlePositionStatus 处理麦位情况 " +
                    "[ lastPositionStatus: $lastPositionStatus ]" +
                    " [ currentPositionStatus : $currentPositionStatus]"
        )
        // Fires on a first sighting or on a change. Status 1 sends two events, AUDIO_OPEN and then
        // MIC_UNLOCK. Unlisted values send nothing.
        if (lastPositionStatus == null || lastPositionStatus != currentPositionStatus) {
            when (currentPositionStatus) {
                1 -> { // 解锁空位(麦克风图标) 1
                    notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.AUDIO_OPEN))
                    notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.MIC_UNLOCK))
                }
                2 -> { // 锁定空位(锁图标) 2
                    notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.MIC_LOCKED))
                }
                0 -> { // 空位(加号图标) 0
                    notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.MIC_EMPTY))
                }
                3 -> { // 关闭嘉宾发言 3
                    notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.AUDIO_CLOSE))
                }
            }
        }
    }

    /**
     * 麦序进入前后台模式
     */
    private fun handlePositionStreamStatus(
        lastItem: LiveInterconnectInfo?,
        newItem: LiveInterconnectInfo
    ) {
        // Foreground and background events are only reported for live seats.
        if (newItem.liveStatus != 1) {
            Logger2.log(TAG, "handlePositionStreamStatus 处理麦位处于前后台情况 position ${newItem.positionInfo?.position} the liveStatus is not living")
            return
        }
        // A first-seen live seat reports its stream status at once. After that, only a changed
        // clientStreamStatus is reported, and values other than 0 and 2 are silent.
        if (null != lastItem && newItem.clientStreamStatus == lastItem.clientStreamStatus) {
            Logger2.log(TAG, "handlePositionStreamStatus 处理麦位处于前后台情况 position ${newItem.positionInfo?.position} the same clientStream")
            return
        }
        Logger2.log(TAG, "handlePositionStreamStatus 处理麦位处于前后台情况 position ${newItem.positionInfo?.position} clientStream ${newItem.clientStreamStatus}")
        // 0 前台
        if (newItem.clientStreamStatus == 0) {
            notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.MIC_FOREGROUND))
        }

        // 2 后台
        if (newItem.clientStreamStatus == 2) {
            notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.MIC_BACKGROUND))
        }
    }

    private fun handlePositionMicInfoExtend(
        lastItem: LiveInterconnectInfo?,
        newItem: LiveInterconnectInfo
    ) {
        // A user appearing on a seat, or seen on its first sighting, gives MIC_USER_INFO_CHANGE. A
        // user leaving the seat gives no event from this method.
        if (lastItem?.user == null && newItem.user != null) {
            Logger2.log(
                TAG,
                "handlePositionMicInfoExtend 处理麦位拓展字段 [position: ${newItem.positionInfo?.position}]"
            )
            notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.MIC_USER_INFO_CHANGE))
        } else if (newItem?.user != null) {
            // Compares the string forms of the two users, so any difference that shows in toString
            // counts as a change.
            if (!lastItem?.user?.toString().equals(newItem.user.toString())) {
                Logger2.log(TAG, "handlePositionMicInfoExtend 通知麦位用户 拓展字段变化 ")
                notifyOutSide(MicInfo(newItem, MicInfo.MicStatus.MIC_USER_INFO_CHANGE))
            }
        }
    }

    /**
     * 房间广播变化，有变化时通知监听者
     */
    private fun notifyRoomInfoBroadcastChange(roomInfo: LiveRoomInfo) {

        // Collects whether any reported field changed, so listeners get at most one callback per
        // update.
        var updateByLiveRoomInfoNTF = false

        if (roomInfoWrapper.sid != roomInfo.sid) {
            Logger2.log(TAG, "notifyRoomInfoBroadcastChange [lastSid : ${roomInfoWrapper.sid}] [ newSid : ${roomInfo.sid}")
            roomInfoWrapper.sid = roomInfo.sid
            updateByLiveRoomInfoNTF = true
        }

        // 封面的更新只通知出去，不做是否变化判定了
        roomInfoWrapper.coverUrl = roomInfo.channelInfo?.uploadCoverUrl

        if (roomInfoWrapper.anchorLiveStatus != roomInfo.anchorLiveStatus) {
            Logger2.log(
                TAG,
                "notifyRoomInfoBroadcastChange [lastAnchorLiveStatus : ${roomInfoWrapper.anchorLiveStatus}] [ " +
                        "newAnchorLiveStatus : ${roomInfo.anchorLiveStatus}"
            )
            roomInfoWrapper.anchorLiveStatus = roomInfo.anchorLiveStatus
            updateByLiveRoomInfoNTF = true
        }

        if (roomInfoWrapper.businessType != roomInfo.businessType) {
            Logger2.log(
                TAG,
                "notifyRoomInfoBroadcastChange [lastBusinessType : ${roomInfoWrapper.businessType}] [ " +
                        "newBusinessType : ${roomInfo.businessType}]"
            )
            roomInfoWrapper.businessType = roomInfo.businessType
            updateByLiveRoomInfoNTF = true
        }

        roomInfo.channelInfo?.let { channelInfo ->
            if (roomInfoWrapper.channelClose != channelInfo.channelClose) {
                Logger2.log(TAG, "notifyRoomInfoBroadcastChange [lastChannelClose : ${roomInfoWrapper.channelClose}] [ newChannelClose : ${channelInfo.channelClose}]")
                // channelClose is stored without setting the flag, so a change of it alone causes
                // no callback.
                roomInfoWrapper.channelClose = roomInfo.channelInfo.channelClose
            }
            if (roomInfoWrapper.title != channelInfo.title) {
                Logger2.log(TAG, "notifyRoomInfoBroadcastChange channelTitle : ${roomInfo.channelInfo.title}")
                roomInfoWrapper.title = roomInfo.channelInfo.title
                updateByLiveRoomInfoNTF = true
            }
        }

        // Only a different anchor uid, or no previous anchor, sets the flag. The anchor info is
        // always replaced, so other changed fields are stored silently.
        roomInfo.anchorUserInfo?.let { anchorInfo ->
            if (!isSameAnchor(roomInfoWrapper.anchorInfo, anchorInfo)) {
                Logger2.log(
                    TAG,
                    "notifyRoomInfoBroadcastChange [lastAnchorInfo : ${roomInfoWrapper.anchorInfo} ] [ newAnchorInfo : $anchorInfo]"
                )
                updateByLiveRoomInfoNTF = true
            }
            roomInfoWrapper.anchorInfo = roomInfo.anchorUserInfo
        }

        // 广播变化 回调出去
        if (updateByLiveRoomInfoNTF) {
            // Every listener gets the same wrapper instance.
            roomInfoListeners.forEach { listener ->
                listener.onRoomInfoStatusChange(roomInfoWrapper)
            }
        }
    }

    /**
     * 获取是否为相同主播
     */
    private fun isSameAnchor(oldInfo: UserInfo?, newInfo: UserInfo): Boolean {
        // A null old value counts as different, so the first anchor is reported.
        return oldInfo != null && oldInfo.uid == newInfo.uid
    }

    /**
     * Sends one MicInfo to every listener, in the order they were registered.
     */
    private fun notifyOutSide(micInfo: MicInfo) {
        Logger2.log(
            TAG, "notifyOutSide micInfo pos: ${micInfo.info.positionInfo.position} ; " +
                    "uid: ${micInfo.info.user?.uid} ; " +
                    "status: ${micInfo.status} ; " +
                    "sid: ${micInfo.info.sid}"
        )
        roomInfoListeners.forEach { listener ->
            listener.onRoomInfoChange(micInfo)
        }
    }

    /**
     * A null or non-positive sid sends no request.
     */
    fun getLiveRoomInfo(sid: Long?) {
        if (sid == null) {
            Logger2.log(TAG, "getLiveRoomInfo sid == null")
            return
        }
        if (sid <= 0) {
            Logger2.log(TAG, "getLiveRoomInfo [sid : $sid] is invalied")
            return
        }
        Logger2.log(TAG, "getLiveRoomInfo [sid : $sid]")
        repository.getLiveRoomInfo(sid, object : IMessageCallback<GetLiveRoomInfoResp> {
            override fun get(): GetLiveRoomInfoResp {
                return GetLiveRoomInfoResp()
            }

            override fun onMessageSuccess(response: ResponseMessage<GetLiveRoomInfoResp>) {
                val roomInfoResp: GetLiveRoomInfoResp = response.body
                Logger2.log(
                    TAG,
                    "getLiveRoomInfo onMessageSuccess : [code : ${roomInfoResp.code} " +
                            "  [ timeStamp : ${roomInfoResp.timestamp} " +
                            " [ lastTimeStamp : $lastTimestamp] "
                )
                // A strictly older response is dropped. lastTimestamp advances after handling,
                // even when handleRoomInfoUpdate returned early.
                if (lastTimestamp > roomInfoResp.timestamp) return
                handleRoomInfoUpdate(roomInfoResp.liveRoomInfo)
                lastTimestamp = roomInfoResp.timestamp
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                // A failed fetch is only logged, with no retry. State stays as it was.
                Logger2.log(TAG, "getLiveRoomInfo error reason = $errorCode")
            }
        })
    }

    /**
     * One-shot query. The result goes only to the given callback and is not stored here.
     */
    fun getLiveInfoByUid(sid: Long, types: Int, callback: IDataCallback<LiveInfo>) {
        repository.getLiveInfoByUid(
            sid,
            types,
            LiveInfoCallback(callback)
        )
    }

    /**
     * Turns a service response into the IDataCallback contract: code 0 with a liveInfo means
     * loaded. Any other code is passed on with its message, and a transport failure gives -1 with
     * the failure text.
     */
    class LiveInfoCallback(private val callback: IDataCallback<LiveInfo>) :
        IMessageCallback<GetLiveInfoByUidResp> {
        override fun get(): GetLiveInfoByUidResp {
            return GetLiveInfoByUidResp()
        }

        override fun onMessageSuccess(response: ResponseMessage<GetLiveInfoByUidResp>) {
            val resp = response.body
            if (resp.code == 0 && resp.liveInfo != null) {
                // Passes on the response's own object.
                val cloneLiveInfo = resp.liveInfo
                Logger2.log(TAG, "getLiveRoomInfoByUid success,liveInfo:$cloneLiveInfo")
                callback.onDataLoaded(cloneLiveInfo)
            } else {
                Logger2.log(TAG, "getLiveRoomInfoByUid fail [ code : ${resp.code} [message: ${resp.message}]")
                callback.onDataNotAvailable(resp.code, resp.message)
            }
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            Logger2.log(TAG, "getLiveRoomInfoByUid fail", ex)
            callback.onDataNotAvailable(-1, "$errorCode")
        }
    }


    /**
     * Walks the seats in map order. The first seat with a matching uid and liveStatus 0 or 1
     * decides the answer, while other statuses go on to the next seat. No match gives false.
     */
    fun getLiveStatusByUid(uid: Long): Boolean {
        for (info in linkMicInfoMap.values) {
            if (info.user?.uid == uid) {
                Logger2.log(TAG, "getLiveStatusByUid ${info.liveStatus}")
                // 其他状态时继续查找下一个麦位
                when (info.liveStatus) {
                    0 -> return false
                    1 -> return true
                }
            }
        }
        Logger2.log(TAG, "getLiveStatusByUid does not have")
        return false
    }

    /**
     * Called through SlyDispatcher for broadcast messages. Only the updateLiveRoomInfoBroadcast
     * function is handled, and a payload that fails to parse is caught and ignored.
     */
    @MessageBinding
    fun onBroadcastGroupEvent(broadcastMessage: BroadcastMessage?) {
        try {
            if ("updateLiveRoomInfoBroadcast" == broadcastMessage?.funcName) {
                val updateLiveRoomInfoBroadcast =
                    UpdateLiveRoomInfoBroadcast.parseFrom(broadcastMessage.payload)
                updateLiveRoomInfoBroadcast?.let {
                    Logger2.log(
                        TAG,
                        "onBroadcastGroupEvent [ timeStamp : ${it.timestamp}]  [lastTimeStamp : $lastTimestamp] "
                    )
                    // 版本号小于当前版本号
                    if (lastTimestamp > it.timestamp) return
                    // Uses the same lastTimestamp gate as the fetch path, so broadcasts and fetch
                    // results are ordered against each other. The return above exits this whole
                    // method, because let is inline.
                    handleRoomInfoUpdate(it.liveRoomInfo)
                    // 更新 版本号
                    lastTimestamp = it.timestamp
                }
            }
        } catch (e: InvalidProtocolBufferNanoException) {
            e.printStackTrace()
        }
    }


    @MessageBinding
    fun appStatus(applicationStatus: ApplicationStatus) {
        Logger2.log(TAG, "appStatus [status : ${applicationStatus.status}]")
        // Foreground refetches the room for the common sid. Background and any other status change
        // nothing.
        when (applicationStatus.status) {
            ApplicationStatus.Status.ONBACKGROUND -> {
                Logger2.log(TAG, "appOnBackground")
            }
            ApplicationStatus.Status.ONFOREGROUND -> {
                Logger2.log(TAG, "appOnForeground")
                getLiveRoomInfo(commonViewModel?.sid)
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Labels are for the log only. The codes are the same ones compared in onNetworkTypeChanged.
     */
    private fun describeNetworkType(networkType: Int): String {
        return when (networkType) {
            1 -> "DISCONNECTED"
            2 -> "CABLE(有线网络)"
            3 -> "WIFI"
            4 -> "MOBILE(未识别的移动网络)"
            5 -> "2G"
            6 -> "3G"
            7 -> "4G"
            else -> "UNKNOWN($networkType)"
        }
    }

    /**
     * Refetches only when leaving disconnected (1) or 2G (5) for WIFI, cable, 3G or 4G. Example: 1
     * to 3 refetches, 4 to 3 does not. The fetch uses the wrapper sid, not the common sid.
     */
    override fun onNetworkTypeChanged(type: Int) {
        Logger2.log(TAG, "onNetType: ${describeNetworkType(type)}")
        // 上一次网络为断开(1)或 2G(5)
        val wasOfflineOrSlow = lastNetworkType == 1 || lastNetworkType == 5
        // 切换到 WIFI(3)、有线(2)、3G(6)、4G(7) 时重新拉取房间信息
        if (wasOfflineOrSlow && (type == 3 ||
                type == 2 ||
                type == 6 ||
                type == 7)) {
            Logger2.log(TAG, "Update roomInfo with network valid")
            getLiveRoomInfo(roomInfoWrapper.sid)
        }
        // Always recorded, so the next callback is compared with this one.
        lastNetworkType = type
    }

    companion object {
        private val TAG = RoomInfoViewModel::class.java.simpleName

        private fun isSameUser(
            oldItem: LiveInterconnectInfo?,
            newItem: LiveInterconnectInfo?
        ): Boolean {
            // Needs both items, non-zero equal sids, and users with non-zero equal uids. Any zero
            // id makes the occupant count as different, which produces the close/open pair.
            return oldItem != null && newItem != null &&
                    oldItem.sid != 0L && newItem.sid != 0L && oldItem.sid == newItem.sid &&
                    oldItem.user != null && newItem.user != null &&
                    newItem.user.uid != 0L && oldItem.user.uid != 0L &&
                    oldItem.user.uid == newItem.user.uid
        }
    }
}
