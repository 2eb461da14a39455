/*
 * Brings up the app's subsystems once per process. init records the first call in an atomic flag
 * and keeps the application context in appContext. It then sets up file storage and logging, runs
 * a fixed sequence of service setups on the calling thread, and finally hands image-selector setup
 * to an Rx io thread. Most services are looked up through AxisHub.getService, and a step is
 * skipped without error when that lookup gives null. getAppId and isTestEnv read appContext and
 * the laboratory service on every call, so they only work after init has stored the context.
 */
package com.dorvarex.callme.initialization

import android.app.Application
import android.content.Context
import com.selnovel.live.gift.IGiftService
import com.selnovel.service.config.ClientInfo
import com.selnovel.service.config.ServiceConfig
import com.dorvarex.callme.commonresource.util.CommonResourceHolder
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.dns.GslbHosts
import com.dorvarex.callme.framework.trans.TranslateAPI
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.hostmatch.IHostMatchService
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.push.IPushService
import com.dorvarex.callme.update.IUpdateService
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.live.api.ILiveGlobalService
import com.dralavo.imageselector.ImageSelectorBootstrap
import com.im.api.IIM
import com.yy.mobile.framework.revenuesdk.baseapi.log.IRLogDelegate
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.zalsaza.toolbox.log.ILog
import com.zalsaza.toolbox.log.ToolboxLogger
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.core.axis.AxisHub
import tv.athena.http.api.IHttpService
import tv.athena.httpadapter.RxRequestAdapterFactory
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogLevelProvider
import tv.athena.live.api.ChannelSDKConfig
import tv.athena.live.api.ILivePlatformService
import tv.athena.live.api.ILogDelegate
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.api.MediaSDKConfig
import tv.athena.util.AppContext
import tv.athena.util.log.UILogManager

object AppInitializer2 {

    /**
     * Set by the first init call before any work is done and never reset, so if a later step
     * throws, further init calls still return at once.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Assigned once in init. Reading it earlier, for example through getAppId or isTestEnv, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext : Context

    fun init(context: Context) {
        // getAndSet reads and sets the flag in one atomic step, so only one of two concurrent
        // callers proceeds. The other returns at once, possibly before setup has finished.
        if (initialized.getAndSet(true)) {
            return
        }

        // Keeping the application context rather than the given one stops this long-lived object
        // from holding on to a shorter-lived context such as an Activity.
        appContext = context.applicationContext

        // Logging and storage come before every other step.
        initFileLogging()
        initLogService()

        initServices()

        // Queued on the Rx io scheduler, so init returns without waiting. Image-selector setup
        // runs on another thread, and it is only scheduled after every synchronous step above has
        // returned.
        Schedulers.io().scheduleDirect(ImageSelectorInitTask(context))
    }

    /**
     * An exception thrown by any step stops all steps after it and propagates out of init.
     */
    private fun initServices() {
        GslbHosts.instance.init(appContext)
        LooperCrashGuard.start()

        initFramework()
        initHttp()

        initAnalytics()
        initHiido()
        initPush()
        initLogin()
        initIM()

        initLivePlatform()
        initLiveServices()

        initFeedback()
        initGift()
        initCommonResource()
        initUpdate()

        GlobalMessageCenter.init()

        initTranslate()
    }

    private fun initFramework() {
        ConfigInitializer.init(appContext)
    }

    private fun initUpdate() {
        // setTest is applied before init, so the update service starts with the test flag already
        // set.
        AxisHub.getService(IUpdateService::class.java)?.let {
            it.setTest(AppContext.isTest)
            it.init()
        }
    }

    private fun initFileLogging() {
        AppConfig2.setAppContext(appContext)
        AppConfig2.initStorage(appContext, "callme")
        AppConfig2.initLogDir(appContext, "callme/logs")
        // This switch follows AppContext.isTest alone, not the laboratory choice that isTestEnv
        // adds.
        AppConfig2.enabled = AppContext.isTest
        MmkvPreferences.getInstance().init(appContext)
    }


    private fun initCommonResource() {
        CommonResourceHolder.BoxStoreHolder.init(appContext)
    }

    private fun initFeedback() {
        AxisHub.getService(IFeedbackLogService::class.java)?.let {
            it.init()
        }
    }

    /**
     * Revenue SDK setup with appContext is done before the gift preload is requested.
     */
    private fun initGift() {
        AxisHub.getService(IGiftService::class.java)?.let {
            it.initRevenueSdk(appContext)
        }

        AxisHub.getService(IGiftService::class.java)?.let {
            it.preLoadAllGift()
        }
    }

    private fun initLogin() {
        AxisHub.getService(ILoginService::class.java)?.init(getAppId())
    }

    private fun initAnalytics() {
        //Initialize the service.
        ServiceConfig.init(getAppId(), isTestEnv())
    }


    /**
     * Forwards toolbox log calls to Logger2. A call with a null tag or a null message is dropped
     * without logging anything.
     */
    class LogAdapter : ILog {

        override fun warn(tag: String?, msg: String?) {
            if (tag != null && msg != null) {
                Logger2.warn(tag, msg)
            }
        }

        override fun info(tag: String?, msg: String?) {
            if (tag != null && msg != null) {
                Logger2.info(tag, msg)
            }
        }

        override fun error(tag: String?, msg: String?) {
            if (tag != null && msg != null) {
                Logger2.error(tag, msg)
            }
        }

        override fun error(tag: String?, msg: String?, tr: Throwable?) {
            if (tag != null && msg != null) {
                // A null throwable falls back to the two-argument form of Logger2.error.
                if (tr == null) {
                    Logger2.error(tag, msg)
                } else {
                    Logger2.error(tag, msg, tr)
                }
            }
        }

        override fun verbose(tag: String?, msg: String?) {
            if (tag != null && msg != null) {
                Logger2.verbose(tag, msg)
            }
        }

        override fun debug(tag: String?, msg: String?) {
            if (tag != null && msg != null) {
                Logger2.debug(tag, msg)
            }
        }
    }

    /**
     * Bridges revenue SDK logging to Logger2, using the first argument's toString() as the tag. A
     * call is dropped when that argument is null or when its message or format is null.
     */
    class RevenueLogDelegate : IRLogDelegate {

        override fun warn(any: Any?, format: String?, vararg args: Any) {
            if (any != null && format != null) {
                // args is spread, so Logger2 receives the values as separate varargs rather than
                // as one array.
                Logger2.warn(any.toString(), format, *args)
            }
        }

        override fun warn(any: Any?, msg: String?) {
            if (any != null && msg != null) {
                Logger2.warn(any.toString(), msg)
            }
        }

        override fun info(any: Any?, format: String?, vararg args: Any) {
            if (any != null && format != null) {
                Logger2.info(any.toString(), format, *args)
            }
        }

        override fun info(any: Any?, msg: String?) {
            if (any != null && msg != null) {
                Logger2.info(any.toString(), msg)
            }
        }

        override fun error(any: Any?, format: String?, vararg args: Any) {
            if (any != null && format != null) {
                // The formatted error path goes through logError with a null throwable, because
                // this overload receives none.
                Logger2.logError(any.toString(), format, null, *args)
            }
        }

        override fun error(any: Any?, msg: String?, t: Throwable?) {
            if (any != null && msg != null) {
                if (t == null) {
                    Logger2.error(any.toString(), msg)
                } else {
                    Logger2.error(any.toString(), msg, t)
                }
            }
        }

        override fun verbose(any: Any?, format: String?, vararg args: Any) {
            if (any != null && format != null) {
                Logger2.verbose(any.toString(), format, *args)
            }
        }

        override fun verbose(any: Any?, msg: String?) {
            if (any != null && msg != null) {
                Logger2.verbose(any.toString(), msg)
            }
        }

        override fun debug(any: Any?, msg: String?, t: Throwable?) {
            if (any != null && msg != null) {
                if (t == null) {
                    Logger2.debug(any.toString(), msg)
                } else {
                    Logger2.debug(any.toString(), msg, t)
                }
            }
        }

        override fun debug(any: Any?, format: String?, vararg args: Any) {
            if (any != null && format != null) {
                Logger2.debug(any.toString(), format, *args)
            }
        }

        override fun debug(any: Any?, msg: String?) {
            if (any != null && msg != null) {
                Logger2.debug(any.toString(), msg)
            }
        }

    }

    /**
     * Runs last in initLogService, after the log service has been configured.
     */
    private fun initLogDelegates() {

        UILogManager.setDelegate(UILogAdapter())

        ToolboxLogger.setLogDelegate(LogAdapter())

        RLog.addLogDelegate(RevenueLogDelegate())
    }

    private fun getAppId(): Long {
        // Example: if AppContext.isTest is true and the laboratory service reports the HTTP test
        // env open, the test id is used. If either is false, or the service is absent, the
        // production id is used.
        return if (isTestEnv()) BuildConfig.service_appid_test.toLong() else BuildConfig.service_appid_product.toLong()
    }

    //初始化Klog
    private fun initLogService() {
        // Each link of the config chain is null-checked, so a null service, config or level result
        // skips apply. initLogDelegates below still runs in that case.
        AxisHub.getService(ILogService::class.java)?.let {
            it.config()?.let {
                it.logLevel(LogLevelProvider.level())?.let {
                    it.apply()
                }
            }
        }
        initLogDelegates()
    }

    private fun isTestEnv(): Boolean {
        return  if (AppContext.isTest) {
            // A missing laboratory service counts as false. Outside test builds, the laboratory
            // service is not consulted at all.
            AxisHub.getService(ILaboratoryService::class.java)?.isHttpTestEnvOpen(appContext) ?: false
        } else {
            false
        }
    }


    private fun initHttp() {
        ClientInfo.loadMemorySize(appContext)
        ClientInfo.addHeaderInterceptor()
        // The timeout, Rx adapter, return-code reporting and DNS settings only take effect through
        // apply. Nothing is applied if the service or its config is null.
        AxisHub.getService(IHttpService::class.java)?.let {
            it.config()?.let { config ->
                config.timeout(5000)
                config.addRequestAdapterFactory(RxRequestAdapterFactory.create())
                config.reportMatrixReturnCode(BuildConfig.http_scode)
                config.dns(DnsHolder.dns)
                config.apply()
            }
        }
    }



    private fun initHiido() {
        AxisHub.getService(IHiido::class.java)?.init(appContext)
    }


    private fun initLivePlatform() {
        // Both casts to Application throw ClassCastException if applicationContext is not an
        // Application instance.
        val channelConfig = ChannelSDKConfig.Builder()
                .setAppId(getAppId())
                .setContext(appContext as Application)
                .setToken(null)
                .setNeedInitHMR(false)
                .setOpenRegion("India")
                .setChatRoomRegion("ind")
                .build()

        val mediaConfig = MediaSDKConfig.Builder()
                .setAppId(getAppId().toString())
                .setContext(appContext as Application)
                .setSceneId(0)
                .build()

        val config = LivePlatformConfig()
        config.setCompAppId(getAppId().toString())
        config.setLogDelegate(LivePlatformLogDelegate())
        config.setChannelConfig(channelConfig)
        config.setMediaConfig(mediaConfig)

        // isTestEnv is evaluated again here, just as it is by each getAppId call above, so every
        // one of these calls re-queries the laboratory service.
        if (isTestEnv()) {
            config.setChannelBroadcastGroupType(2147483722.toString())
        } else {
            config.setChannelBroadcastGroupType(2147483723.toString())
        }

        // Both configs are built even when the live platform service is absent, and are simply
        // discarded in that case.
        AxisHub.getService(ILivePlatformService::class.java)?.init(config)
    }

    /**
     * Each call below is skipped on its own when its service is not registered.
     */
    private fun initLiveServices() {
        AxisHub.getService(ILiveGlobalService::class.java)?.init(appContext)
        AxisHub.getService(IVideoBeautyService::class.java)?.preloadDefaultVideoEffectData()
        AxisHub.getService(IHostMatchService::class.java)?.copyRecordBeautyModel()
    }

    private fun initIM() {
        AxisHub.getService(IIM::class.java)?.init(appContext, getAppId())
    }

    private fun initTranslate() {
        TranslateAPI().translateSample()
    }

    private fun initPush() {
        AxisHub.getService(IPushService::class.java)?.init(appContext)
    }


    /**
     * Holds the context exactly as it was passed to init, and runs ImageSelectorBootstrap.init on
     * whichever thread executes it; here that is an Rx io thread.
     */
    private class ImageSelectorInitTask(private val context: Context) : Runnable {
        override fun run() {
            ImageSelectorBootstrap.init(context)
        }
    }

}
