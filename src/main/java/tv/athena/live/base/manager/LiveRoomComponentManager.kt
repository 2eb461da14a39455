/*
 * Sets up and tears down a live room's components, and wires a room-info reply into the channel
 * broadcast. initComponentWithConfigs registers with the dispatcher, stores the uid, picks a
 * channel service by mode, builds the component list from config names, loads it and calls each
 * onCreate once. deInitComponent clears the thunder handle listeners, calls each onDestroy and
 * unregisters, so the two are used in pairs. RoomInfoRequest registers the broadcast for the
 * reply's sid; on success it enables the shared view model with that sid and caches the room info,
 * and it times and reports every outcome it handles.
 */
package tv.athena.live.base.manager

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.channel.ChannelRepository
import tv.athena.live.channel.ChannelServiceSDKImpl
import tv.athena.live.urls.LiveUrls
import tv.athena.live.utils.LivePlayTimer
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.RoomInfoRepository
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 *  直播间的ComponentManager
 */
class LiveRoomComponentManager : BaseComponentManager() {

    /**
     * Private, yet also read by the nested RoomInfoRequest and RoomInfoDataCallback through their
     * manager reference.
     */
    private val TAG = "LiveRoomComponentManager"

    /**
     * Null until initChannelService runs; each init replaces it with the implementation for the
     * requested mode.
     */
    private var channelService: IChannelService? = null

    /** The channel service the room was bound to by its mode. */
    fun getChannelService(): IChannelService? = channelService

    /**
     * 直播页面业务的获取
     *
     * @param uid  用户uid
     * @param config  业务配置
     */
    fun initComponent(uid: Long?, config: ComponentConfig, liveRoomBzMode: LiveRoomBzMode) {
        // Delegates with sid left at its null default, so only the uid, the config's component
        // names and the mode are passed on.
        initComponentWithConfigs(uid = uid, componentConfigs = config.components, liveRoomBzMode = liveRoomBzMode)
    }

    @Deprecated("请使用String类型的sid", ReplaceWith("initComponentWithConfigs(sid: String?, ..."))
    fun initComponentBySid(
        sid: Long?,
        uid: Long?,
        componentConfigs: List<String>,
        liveRoomBzMode: LiveRoomBzMode
    ) {
        // Converts the Long sid to its text form before delegating; all other arguments pass
        // through unchanged.
        initComponentWithConfigs(
            sid.toString(), uid = uid, componentConfigs = componentConfigs,
            liveRoomBzMode = liveRoomBzMode
        )
    }


    /**
     * 直播页面业务的获取
     *
     * @param sid  业务id
     * @param uid  用户uid
     * @param componentConfigs  业务配置
     */
    fun initComponentWithConfigs(
       sid: String? = null,
        uid: Long?,
        componentConfigs: List<String>,
        liveRoomBzMode: LiveRoomBzMode = LiveRoomBzMode.NORMAL
    ) {
        Logger2.info(TAG, "initComponent( $sid, $uid, $componentConfigs, $liveRoomBzMode)")
        // appStatus and the other @MessageBinding handlers receive until deInitComponent.
        SlyDispatcher.register(this)

        // A null uid leaves the view model's current uid untouched.
        uid?.let {
            // 设置 uid
            mCommonViewModel.setMyUid(it)
        }

        componentManager.setBzMode(mode = liveRoomBzMode)
        // Runs before the components are created, so channelService is already set when their
        // onCreate is called.
        initChannelService(liveRoomBzMode)
        componentManager.register(this)


        componentManager.setCommonViewModel(mCommonViewModel)

        /**
         * 加载配置中的component业务模块
         */
        val builder = ComponentListBuilder()
        // Component names are added in the order the config gives them before the list is built,
        // set and loaded.
        componentConfigs.forEach {
            builder.add(it)
        }
        setComponentList(builder.build())
        /**
         * 加载component
         */
        loadComponents()

        /**
         * 进行初始化
         */
        createComponents()

        Logger2.info(TAG, "initComponent [ athLiveSdkVersion : 2.2.3024-SNAPSHOT")
    }

    private fun initChannelService(liveRoomBzMode: LiveRoomBzMode) {
        channelService =
            when (liveRoomBzMode) {
                LiveRoomBzMode.PURESDK -> {
                    ChannelServiceSDKImpl()
                }
                LiveRoomBzMode.NORMAL -> {
                    AxisHub.getService(IChannelService::class.java)
                }
            }
        channelService?.bindCommonViewModel(commonViewModel)


    }

    /**
     * 激活livesdk 业务通讯管理器
     */
    fun activateThunderHandle() {
        Logger2.info(TAG, "activatingThunderHandle()  $this")
        ThunderHandleManager.activate(componentManager = this)
    }

    /**
     * 反初始化，解注册信息
     */
    fun deInitComponent() {
        Logger2.info(TAG, "deInitComponent  $this")

        // 清除业务线程通讯管理器的监听
        componentManager?.getThunderBlotHandle()?.clearListeners()
        // Runs after the thunder handle listeners are cleared, and resets componentsCreated so a
        // later init calls onCreate again.
        destroyComponents()

        // Unregistering last means appStatus and other bound messages stop arriving only once the
        // components are destroyed.
        SlyDispatcher.unregister(this)
    }

    /**
     * Guards createComponents: two inits without a deInitComponent call each onCreate only once,
     * while deInitComponent followed by a new init calls it again.
     */
    private var componentsCreated = false

    /**
     * 进行Component的onDestroy
     */
    private fun destroyComponents() {
        // Walks the current keys and looks each component up again, skipping any key whose entry
        // is null.
        val keys = components.keys

        for (key in keys) {
            components[key]?.onDestroy()
        }
        componentsCreated = false
    }

    /**
     * 进行Component的onCreate
     */
    private fun createComponents() {
        if (componentsCreated) {
            return
        }
        val keys = components.keys

        for (key in keys) {
            components[key]?.onCreate()
        }
        componentsCreated = true
    }

    /**
     * Delivered by SlyDispatcher while this manager is registered; it only logs foreground and
     * background changes and ignores any other status.
     */
    @MessageBinding
    fun appStatus(applicationStatus: ApplicationStatus) {
        Logger2.info(TAG, "appStatus [status : ${applicationStatus.status}]")
        when (applicationStatus.status) {
            ApplicationStatus.Status.ONBACKGROUND -> {
                Logger2.info(TAG, "appOnBackground")
            }
            ApplicationStatus.Status.ONFOREGROUND -> {
                Logger2.info(TAG, "appOnForeground")
            }
            else -> {
            }
        }
    }

    /**
     * Handles the room-info reply for one stream room id; startTime is the request start in
     * milliseconds, used to report elapsed time under registerBroadcastUrl.
     */
    class RoomInfoRequest(
        private val manager: LiveRoomComponentManager,
        private val callback: IDataCallback<Any>?,
        private val startTime: Long,
        private val streamRoomId: String
    ) : ServiceUtils.RetryCallback<GetLiveRoomInfoRespV2>() {

        override fun onMessageSuccess(response: ResponseMessage<GetLiveRoomInfoRespV2>) {

            Logger2.info(
                manager.TAG,
                "registerChannelBroadcast onMessageSuccess ${response.message.code}"
            )

            // A non-zero business code is a failure: the caller gets the code and result
            // description, and the code alone is reported, so code 3 is reported as "3".
            if (response.message.code != 0) {
                Logger2.info(
                    manager.TAG,
                    "registerChannelBroadcast onFailed code = " + response.message.code
                )
                callback?.onDataNotAvailable(response.message.code, response.resultDesc)
                // Reporting is wrapped so an exception from the timer is only logged, after the
                // callback has already been told.
                try {
                    LivePlayTimer.reportServiceApi(
                        LiveUrls.registerBroadcastUrl,
                        System.currentTimeMillis() - startTime,
                        response.message.code.toString()
                    )
                } catch (e: Exception) {
                    Logger2.error(manager.TAG, "registerBroadcastByStreamRoomId error ${e.message}")
                }
            } else {
                // With code 0, the broadcast is registered only when both room info and channel
                // info are present; otherwise no callback fires and nothing is reported.
                response.message.liveRoomInfo?.channelInfo?.let {
                    val sid = it.sid
                    ChannelRepository.registerChannelBroadcast(
                        sid,
                        RoomInfoDataCallback(sid,  this, response= response)
                    )
                }
            }
        }

        /**
         * Request-level failure: forwards the ServiceFailResult's code and description, then
         * reports that code with the elapsed time.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            Logger2.info(manager.TAG, "registerChannelBroadcast onMessageFail($errorCode)")
            callback?.onDataNotAvailable(errorCode.code, errorCode.description)
            try {
                LivePlayTimer.reportServiceApi(
                    LiveUrls.registerBroadcastUrl,
                    System.currentTimeMillis() - startTime,
                    errorCode.code.toString()
                )
            } catch (e: Exception) {
                Logger2.error(manager.TAG, "registerBroadcastByStreamRoomId error ${e.message}")
            }

        }

        /**
         * Second stage of the request: receives the outcome of registering the channel broadcast
         * for sid, and keeps the original response for caching.
         */
        class RoomInfoDataCallback(
            private val sid:Long,
            private val request: RoomInfoRequest,
            private val response: ResponseMessage<GetLiveRoomInfoRespV2>
        ) :  IDataCallback<Int> {
            override fun onDataLoaded(data: Int) {
                // The delivered value is only converted and passed on; onRoomInfoLoaded does not
                // use it.
                onRoomInfoLoaded((data as Number).toInt())
            }

            fun onRoomInfoLoaded(value: Int) {
                // The caller is told of success with 0 before the view model and cache are
                // updated.
                request?.callback?.onDataLoaded(0)

                Logger2.info(
                    request.manager.TAG,
                    "registerBroadcastByStreamRoomId setCommonViewModel [sid : $sid]" +
                            "streamRoomId : ${request.streamRoomId}"
                )
                // Points the shared view model at the registered sid and enables it; the null-safe
                // calls skip both if the view model is absent.
                request.manager.mCommonViewModel?.setSid(sid)
                request.manager.mCommonViewModel?.setEnabled(true)
                if (response.message.liveRoomInfo != null) {
                    // Cached per stream room id, so a later success for the same id overwrites the
                    // earlier entry.
                    RoomInfoRepository.roomInfoCache[request.streamRoomId] = response.message.liveRoomInfo
                }
                try {
                    LivePlayTimer.reportServiceApi(
                        LiveUrls.registerBroadcastUrl,
                        System.currentTimeMillis() - request.startTime,
                        "0"
                    )
                } catch (e: Exception) {
                    Logger2.error(request.manager.TAG, "registerBroadcastByStreamRoomId error ${e.message}")
                }
            }

            override fun onDataNotAvailable(code: Int, desc: String) {
                Logger2.info(request.manager.TAG, "registerChannelBroadcast onServiceFailed code = $code, desc = $desc")
                request.callback?.onDataNotAvailable(code, desc)
                try {
                    // Broadcast registration failures are reported as the code with a -100 suffix,
                    // so code 5 becomes "5-100", unlike the plain codes of request failures.
                    LivePlayTimer.reportServiceApi(
                        LiveUrls.registerBroadcastUrl,
                        System.currentTimeMillis() - request.startTime,
                        "$code-100"
                    )
                } catch (e: Exception) {
                    Logger2.error(request.manager.TAG, "registerBroadcastByStreamRoomId error ${e.message}")
                }
            }
        }

        /**
         * Returns a new empty response message on every call.
         */
        override fun get(): GetLiveRoomInfoRespV2 = GetLiveRoomInfoRespV2()
    }
}
