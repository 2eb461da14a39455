/*
 * Sets up process-wide state while the application context is being attached, which happens before
 * any onCreate runs. attachBaseContext binds AppContext and fills AppConfig2 first. It then starts
 * statistics and hands the application to the login, web view and share services found through
 * AxisHub. A service step is skipped quietly when AxisHub returns no service.
 */
package com.dorvarex.callme.application

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.multidex.MultiDexApplication
import com.dorvarex.callme.initialization.AppInitializer
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.callme.webview.jsapi.UiJsApiModule
import tv.athena.core.axis.AxisHub
import tv.athena.share.api.IShareService
import tv.athena.util.AppContext
import tv.athena.util.FP
import tv.athena.util.ProcessUtils

open class BaseApplication : MultiDexApplication() {

    /**
     * Every step runs after super.attachBaseContext. initConfig comes first, so AppContext and
     * AppConfig2 are filled before the statistics and service steps run.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        initConfig(base)
        initStatistics()
        registerLoginMessage()
        registerWebViewModules()
        applyShareConfig()
    }

    private fun initConfig(base: Context) {
        AppContext.INSTANCE.bindContext(base)
            .packageName(base.packageName)
            .processName(ProcessUtils.INSTANCE.currentProcessName() ?: "")
            .debuggable(isDebuggable(base))
            .mainProcess(FP.equal(AppContext.currentProcess, AppContext.currentPackage))

        // The sync flag comes from the is_client_app boolean resource, while the remaining
        // AppConfig2 values are fixed here.
        com.dorvarex.callme.framework.util.AppConfig2.setSyncEnabled(base.resources.getBoolean(com.dorvarex.callme.R.bool.is_client_app))
        com.dorvarex.callme.framework.util.AppConfig2.setReady(true)
        com.dorvarex.callme.framework.util.AppConfig2.setLogLevel(0)
        com.dorvarex.callme.framework.util.AppConfig2.setScheme("pandora")
        com.dorvarex.callme.framework.util.AppConfig2.setCacheEnabled(false)
        com.dorvarex.callme.framework.util.AppConfig2.setLimit(1894)
        com.dorvarex.callme.framework.util.AppConfig2.setTimeout(1895)
        com.dorvarex.callme.framework.util.AppConfig2.setBufferSize(1895)
        com.dorvarex.callme.framework.util.AppConfig2.setVerbose(false)
    }


    private fun isDebuggable(base: Context) : Boolean{
        // The infix and binds tighter than !=, so the flags are masked first. For example, flags
        // containing 0x2 give 2, which is not 0, so the result is true.
        return 0 != base.applicationInfo.flags  and ApplicationInfo.FLAG_DEBUGGABLE
    }

    //---------------------------------- 统计上报 --------------------------------
    private fun initStatistics() {
        AppInitializer.initStatics(this, "chatlive-android")
    }

    private fun registerLoginMessage() {
        AxisHub.INSTANCE.getService(ILoginService::class.java)?.registerMessage(this)
    }

    private fun registerWebViewModules() {
        AxisHub.INSTANCE.getService(IWebViewService::class.java)?.apply {
            addJsApiModule(UiJsApiModule())
        }
    }

    /**
     * 设置分享的配置信息
     */
    private fun applyShareConfig(){
        AxisHub.INSTANCE.getService(IShareService::class.java)?.apply {
            // This apply() is the config object's own method, and it is called only when config()
            // returns non-null.
            config()?.apply()
        }
    }

    companion object
}
