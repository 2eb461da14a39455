package tv.athena.live.basesdk.liveroom

import android.app.Application
import android.content.Context
import tv.athena.live.api.ILivePlatformService
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.basesdk.config.BaseDataConfig
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.utils.Logger2

/**
 * The live platform, one per process: started with the app's channel and media settings, it
 * creates the media engine, keeps the channel broadcast group and asks the live servers for the
 * platform's settings.
 */
class LivePlatformSdk private constructor() : ILivePlatformService {

    private var config = LivePlatformConfig()
    private var application: Application? = null

    /** Prefix of the names the platform's timings are reported under. */
    val urlPrefix: String
        get() = "lpf_" + getCompAppId()

    override fun init(config: LivePlatformConfig) {
        Logger2.info("LivePlatformSdk", "init compAppId = ${config.compAppId}")
        this.config = config
        application = config.channelConfig?.context ?: config.mediaConfig?.context
        config.mediaConfig?.let { ThunderHandleManager.initialize(it) }
        config.channelBroadcastGroupType?.let { BaseDataConfig.setBroadcastType(it) }
        BaseDataConfig.requestConfig()
    }

    fun getConfig(): LivePlatformConfig = config

    fun getApplication(): Application? = application

    fun getContext(): Context? = application

    fun getCompAppId(): String = config.compAppId ?: ""

    fun getReportPrefix(): String = urlPrefix

    companion object {
        private val instance = LivePlatformSdk()

        @JvmStatic
        fun getInstance(): LivePlatformSdk = instance
    }
}
