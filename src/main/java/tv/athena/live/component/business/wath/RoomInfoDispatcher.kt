/*
 * Turns each incoming live-room info message into per-field change callbacks, comparing every
 * field against the last value its callback was given. dispatchRoomInfo splits the message into
 * business type, owner user, channel info, extend string, channel-close flag and live status. It
 * hands each one to a notify method that fires only when the value differs from its stored
 * baseline and an action is registered for it. The caller's lambda, passed to setListenerBuilder,
 * registers those actions on an inner builder that implements RoomInfoV2Listener. A message that
 * arrives before any builder is set is held and replayed on registration, so registration may come
 * before or after the first dispatch.
 */
package tv.athena.live.component.business.wath

import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.live.api.wath.RoomInfoV2Listener
import tv.athena.live.api.wath.bean.RoomInfoV2Wrapper
import tv.athena.live.utils.Logger2

/**
 * Dispatches room info changes to the registered [RoomInfoV2Listener] callbacks,
 * notifying only the fields that changed since the last dispatch.
 */
class RoomInfoDispatcher {

    private var listenerBuilder: RoomInfoListenerBuilder? = null
    private var owUserInfo: LpfUser.UserInfo? = null
    private var channelInfo: LpfLiveinfo.ChannelLiveInfo? = null
    private var extend: String? = null
    private var channelClose: Boolean = false
    private var roomInfoWrapper: RoomInfoV2Wrapper? = null
    /**
     * Holds only the latest message received while no builder is set, since a newer one overwrites
     * it; it is cleared once replayed or when the listener is removed.
     */
    private var cachedRoomInfo: LpfLiveroomtemplateV2.LiveRoomInfoV2? = null

    private val tag = "RoomInfoDispatch"

    /**
     * -1 is the "nothing notified yet" baseline, so the first non-null value other than -1 fires
     * the callback.
     */
    private var liveBzType: Int = -1
    private var liveStatus: Int? = -1

    init {
        Logger2.info(tag, "init")
    }

    /**
     * Clears the builder and the bz type, owner, channel info and extend baselines, so the next
     * dispatch re-notifies those four fields; the channel-close and live-status baselines and any
     * cached message keep their values.
     */
    fun reset() {
        listenerBuilder = null
        liveBzType = -1
        owUserInfo = null
        channelInfo = null
        extend = null
    }

    fun setListenerBuilder(listenerBuilder1: ((RoomInfoV2Listener) -> Unit)?) {
        if (listenerBuilder1 != null) {
            // apply runs the caller's lambda with the new builder as receiver, so the on...Change
            // calls inside it fill in the actions before the builder is stored.
            val builder = RoomInfoListenerBuilder().apply(listenerBuilder1)
            listenerBuilder = builder
            Logger2.info(tag, "registerListenerBuilder")

            // 如果RoomInfo事件先于订阅监听者的时机, 那么roomInfo就不能遗漏
            cachedRoomInfo?.let { roomInfo ->
                Logger2.info(tag, "ReNotify cache roomInfo")
                // The replay goes through the normal change checks against the current baselines,
                // and the cache is cleared only after it.
                dispatchRoomInfo(roomInfo)
                cachedRoomInfo = null
            }

        } else {
            // Passing null unregisters and also drops any pending cached message, so that message
            // is never replayed to a later builder.
            listenerBuilder = null
            cachedRoomInfo = null
        }
    }

    fun dispatchRoomInfo(roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2) {
        // With no builder the message is cached instead of dispatched, and no baseline is touched.
        listenerBuilder ?: let {
            Logger2.warn(tag, "mListenerBuilder is null, set roomInfo to cache")
            cachedRoomInfo = roomInfoV2
            return
        }

        val liveBzType = roomInfoV2.liveBzType
        val owUserInfo = roomInfoV2.owUser
        val channelInfo = roomInfoV2.channelInfo
        val extend = roomInfoV2.extend
        // A nonzero channelClose becomes true and zero becomes false; with no channelInfo, both
        // this and liveStatus are null and their notify methods skip them.
        val channelClose = roomInfoV2.channelInfo?.channelClose?.let { it != 0 }
        val liveStatus = roomInfoV2.channelInfo?.liveStatus


        // Notifications run in this fixed order, so a listener for a later field runs after
        // earlier callbacks for the same message have already been delivered.
        notifyLiveBzTypeChange(liveBzType)
        notifyOwUserInfoChange(owUserInfo)
        notifyChannelInfoChange(channelInfo)
        notifyRoomInfoV2ExtendChange(extend)
        notifyChannelCloseChange(channelClose)
        notifyLiveStatusChange(liveStatus)

        roomInfoWrapper = RoomInfoV2Wrapper(liveBzType, owUserInfo, channelInfo, extend, channelClose, liveStatus)
    }

    /**
     * Example: with baseline -1, a new status 1 and a registered action, action(1) fires and 1 is
     * stored, and a second message carrying 1 is skipped. Without an action the baseline stays
     * unchanged; every notify method below follows this rule.
     */
    private fun notifyLiveStatusChange(newLiveStatus: Int?) {
        Logger2.info(tag, "notifyLiveStatusChange $newLiveStatus -- $liveStatus")
        if (newLiveStatus != null) {
            if (liveStatus != newLiveStatus) {
                listenerBuilder?.let {
                    it.liveStatusAction?.let { action ->
                        action(newLiveStatus)
                        liveStatus = newLiveStatus
                    }
                }
            }
        }

    }

    private fun notifyChannelCloseChange(newChannelClose: Boolean?) {
        if (newChannelClose != null) {
            if (channelClose != newChannelClose) {
                Logger2.info(tag, "notifyChannelCloseChange $newChannelClose -- $channelClose")
                listenerBuilder?.let {
                    it.channelCloseAction?.let { action ->
                        action(newChannelClose)
                        channelClose = newChannelClose
                    }
                }
            }
        }

    }

    private fun notifyLiveBzTypeChange(newLiveBzType: Int?) {
        newLiveBzType?.let {
            if (liveBzType != it) {
                Logger2.info(tag, "notifyLiveBzTypeChange [$newLiveBzType : $liveBzType]")
                listenerBuilder?.apply {
                    liveBzTypeAction?.let { action ->
                        action(it)
                        liveBzType = it
                    }
                }
            }
        }

    }

    private fun notifyOwUserInfoChange(newOwUserInfo: LpfUser.UserInfo?) {
        newOwUserInfo?.let {
            // Compares toString output rather than references, so a fresh message object with
            // identical content does not fire again; a null baseline renders as "null".
            if (owUserInfo.toString() != it.toString()) {
                Logger2.info(tag, "notifyOwUserInfoChange $newOwUserInfo")
                listenerBuilder?.apply {
                    owUserInfoAction?.let { action ->
                        action(it)
                        owUserInfo = it
                    }
                }
            }
        }
    }

    private fun notifyChannelInfoChange(newChannelInfo: LpfLiveinfo.ChannelLiveInfo?) {
        newChannelInfo?.let {
            if (channelInfo.toString() != it.toString()) {
                Logger2.info(tag, "notifyChannelInfoChange $newChannelInfo")
                listenerBuilder?.apply {
                    channelInfoAction?.let { action ->
                        action(it)
                        channelInfo = it
                    }
                }
            }
        }
    }

    private fun notifyRoomInfoV2ExtendChange(newExtend: String?) {
        newExtend?.let {
            // A null baseline renders as "null" here, so an incoming extend equal to that text
            // does not fire on the first dispatch.
            if (extend.toString() != it) {
                Logger2.info(tag, "notifyRoomInfoV2ExtendChange $newExtend")
                listenerBuilder?.apply {
                    extendAction?.let { action ->
                        action(it)
                        extend = it
                    }
                }
            }
        }
    }

    /**
     * Collects one action per field; each on...Change call replaces any earlier action for that
     * field, and the private setters make those interface methods the only way to set them.
     */
    inner class RoomInfoListenerBuilder : RoomInfoV2Listener {
        var liveBzTypeAction: ((Int) -> Unit)? = null
            private set
        var owUserInfoAction: ((LpfUser.UserInfo?) -> Unit)? = null
            private set
        var channelInfoAction: ((LpfLiveinfo.ChannelLiveInfo) -> Unit)? = null
            private set
        var extendAction: ((String) -> Unit)? = null
            private set
        var channelCloseAction: ((Boolean) -> Unit)? = null
            private set
        var liveStatusAction: ((Int) -> Unit)? = null
            private set
        override fun onLiveBzTypeChange(action: (Int) -> Unit) {
            this.liveBzTypeAction = action
        }

        override fun onOwUserInfoChange(action: (LpfUser.UserInfo?) -> Unit) {
            this.owUserInfoAction = action
        }

        override fun onChannelInfoChange(action: (LpfLiveinfo.ChannelLiveInfo) -> Unit) {
            this.channelInfoAction = action
        }

        override fun onRoomInfoV2ExtendChange(action: (String) -> Unit) {
            this.extendAction = action
        }

        override fun onChannelCloseChange(action: (Boolean) -> Unit) {
            this.channelCloseAction = action
        }

        override fun onLiveStatusChange(action: (Int) -> Unit) {
            this.liveStatusAction = action

        }
    }

}
