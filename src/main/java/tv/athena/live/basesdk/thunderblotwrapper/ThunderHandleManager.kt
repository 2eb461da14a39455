/*
 * Holds the one process-wide ThunderEngine and records whether it has joined a room. initialize
 * builds the engine once from a MediaSDKConfig and passes eventDispatcher as its event handler.
 * joinRoom and leaveRoom use the joined flag to reject a second join or a leave without a join,
 * and they start or reset LivePlayTimer. activate moves the engine reference from the previously
 * active component manager's handle to the new one, so only the active manager's handle holds it.
 * initialize must run before joinRoom; until then engine is null and joinRoom returns -1000.
 */
package tv.athena.live.basesdk.thunderblotwrapper

import com.thunder.livesdk.IThunderLogCallback
import com.thunder.livesdk.ThunderEngine
import tv.athena.live.api.MediaSDKConfig
import tv.athena.live.base.manager.BaseComponentManager
import tv.athena.live.utils.LivePlayTimer
import tv.athena.live.utils.Logger2

/** LPFSDK 中唯一一份的全局 thunder 单例
 *
 */
object ThunderHandleManager {
    /**
     * Null until initialize succeeds; callers can read it but only this object assigns it.
     */
    var engine: ThunderEngine? = null
        private set
    private var currentComponentManager: BaseComponentManager? = null
    /**
     * Set only when the engine's join returns 0, and cleared only by leaveRoom.
     */
    var joined = false
        private set
    private var roomName: String? = null
    var enabled = false

    /**
     * Maintains an instance of ThunderEventDispatcher
     */
    val eventDispatcher = ThunderEventDispatcher()

    /**
     * Default log config
     */
    private val logCallback: IThunderLogCallback =
        DefaultLogCallback.getInstance()

    /**
     * 初始化SDK
     */
    fun initialize(config: MediaSDKConfig) {
        // Any call after the first is a no-op, so a later config never replaces the engine or its
        // log settings.
        if (engine != null) return
        val context = config.context
        val appId = config.appId
        val sceneId = config.sceneId
        val logCallback = config.logCallback
        val level = config.thunderLogLevel
        val remotePlayType = config.remotePlayType

        Logger2.info(
            "ThunderHandleManager",
            "initialize appid = $appId, sceneId = $sceneId, callback = $logCallback, logLevel = $level remotePlayType=$remotePlayType"
        )
        engine = ThunderEngine.createEngine(
            context,
            appId,
            sceneId,
            eventDispatcher
        )
        engine!!.setRemotePlayType(remotePlayType)
        ThunderEngine.setLogLevel(level)

        // A log callback supplied in the config wins; otherwise the DefaultLogCallback instance is
        // installed.
        if (logCallback != null) {
            ThunderEngine.setLogCallback(logCallback)
        } else {
            ThunderEngine.setLogCallback(this.logCallback)
        }
    }

    /**
     * 加入房间
     *
     * @param token    加入房间所需的token
     * @param roomName 房间号
     * @param uid      用户id
     */
    fun joinRoom(token: ByteArray, roomName: String, uid: String): Int {
        // The same -1000 comes back when already joined and when engine is null, so the caller
        // cannot tell these two cases apart.
        var code = -1000
        if (joined) {
            Logger2.info("ThunderHandleManager", "has been JoinRoom")
            return code
        }

        code = engine?.joinRoom(token, roomName, uid) ?: -1000
        // Only 0 counts as success: the room name is kept, joined is set and timing starts; any
        // other code goes to LivePlayTimer as text, for example -5 as "-5".
        if (code == 0) {
            Logger2.info("ThunderHandleManager", "has JoinRoom")
            this.roomName = roomName
            joined = true
            LivePlayTimer.startThunderTiming(System.currentTimeMillis())
        } else {
            LivePlayTimer.reportJoinRoom(code.toString(), 0)
        }
        return code
    }

    /**
     * 离开房间
     */
    fun leaveRoom() {
        // A leave without a prior join only logs, leaving the engine and the timer untouched.
        if (!joined) {
            Logger2.info("ThunderHandleManager", "you are not joinRoom ")
            return
        }

        Logger2.info("ThunderHandleManager", "leaveRoom")
        engine?.leaveRoom()
        joined = false
        roomName = null
        // 停止播放计时
        LivePlayTimer.resetAll()
    }

    /**
     * 区域设置
     */
    fun setArea(area: Int) {
        engine?.setArea(area)
    }

    /**
     * 激活模块绑定的业务逻辑模块
     */
    fun activate(componentManager: BaseComponentManager) {
        // 先把当前正在激活的模块的 engine 置空
        if (null != currentComponentManager) {
            // The old handle loses the engine before the new one receives it, so two handles never
            // hold it at the same time.
            currentComponentManager!!.getComponent().getThunderBlotHandle()?.setEngine(null)
        }
        // 设置新激活模块，并赋值 engine
        componentManager.getComponent().getThunderBlotHandle()?.setEngine(engine)
        currentComponentManager = componentManager
    }

    /**
     * 根据当前直播间模块 .getComponent() ， 获取 thunderHandle 句柄
     * @brief Get thunder handle
     *
     * @return 非当前激活模块时返回新的 ThunderBlotHandle，否则返回 null
     */
    fun getThunderHandle(componentManager: BaseComponentManager?): ThunderBlotHandle? {
        Logger2.info(
            "ThunderHandleManager",
            "getThunderHandle ($componentManager) ; mCurrentComponentManager = $currentComponentManager"
        )
        if (componentManager == null) {
            Logger2.error("ThunderHandleManager", "getThunderHandle componentManager must not be null")
            return null
        }
        // Returns null for the manager that is already active and a newly constructed
        // ThunderBlotHandle for any other manager.
        return if (componentManager == currentComponentManager) {
            null
        } else {
            Logger2.info(
                "ThunderHandleManager",
                "this componentManager：$componentManager not the mCurrentComponentManager : $currentComponentManager you should activiting by joinRoom or use activatingThunderHandle method"
            )
            ThunderBlotHandle()
        }
    }
}
