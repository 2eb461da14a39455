package tv.athena.live.base.manager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.basesdk.liveroom.LivePlatformSdk
import tv.athena.live.basesdk.thunderblotwrapper.ThunderBlotHandle
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager

/**
 * What the components of one live room share: the room's mode, its common view model (sid,
 * stream ids, owner and own uid), its Thunder handle, and the lookup of the other components'
 * APIs.
 */
class ComponentManager {

    private var baseManager: BaseComponentManager? = null
    private var thunderHandle: ThunderBlotHandle? = null

    var bzMode: LiveRoomBzMode = LiveRoomBzMode.NORMAL
        private set

    private var commonViewModel: CommonViewModel? = null

    /** The room's sid, stream ids and whether it is enabled. */
    val sidManager: CommonViewModel?
        get() = commonViewModel

    fun setBzMode(mode: LiveRoomBzMode) {
        bzMode = mode
    }

    /** Binds the room's manager; the room gets its own Thunder handle until it is activated. */
    fun register(manager: BaseComponentManager) {
        baseManager = manager
        thunderHandle = ThunderHandleManager.getThunderHandle(manager)
    }

    fun setCommonViewModel(model: CommonViewModel) {
        commonViewModel = model
    }

    fun getCommonViewModel(): CommonViewModel? = commonViewModel

    fun getBaseManager(): BaseComponentManager? = baseManager

    fun getContext(): Context? = LivePlatformSdk.getInstance().getContext()

    /** The room is not bound to an activity. */
    fun getActivity(): FragmentActivity? = null

    fun getRoomInfo(): CommonViewModel? = commonViewModel

    fun getUserInfo(): CommonViewModel? = commonViewModel

    fun getLiveRoom(): ComponentManager = this

    fun getThunderBlotHandle(): ThunderBlotHandle? = thunderHandle

    fun getThunderHandle(): ThunderBlotHandle? = thunderHandle

    fun getComponentApiManager(): ComponentManager = this

    /** The API of the room's component that offers api, or null when none is loaded. */
    fun <T> getApi(api: Class<T>): T? = baseManager?.getApi(api)
}
