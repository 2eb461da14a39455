/*
 * Sets up the remote configuration service and keeps a local copy of selected keys. init registers
 * a connectivity receiver, starts AppConfig with the "callme" namespace and a base URL chosen by
 * AppConfig2.enabled, then registers one key-changed callback per key. Each callback writes the
 * new value into MmkvPreferences under the same key name. The callback type decides how the text
 * is converted: string, Int, Long, or a boolean that tests equality with a flag. On every
 * connectivity change the receiver refetches the config and posts the current network availability
 * on RxBus.
 */
package com.dorvarex.callme.initialization

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.login.network.LoginStateMessage
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.klog.api.LogWrapper
import tv.athena.util.NetworkUtil

/**
 * 配置服务初始化
 */
object ConfigInitializer {
    private fun getBaseUrl(): String {
        // The test endpoint is used when AppConfig2.enabled is true, and the normal one otherwise.
        return if (com.dorvarex.callme.framework.util.AppConfig2.enabled)
            "https://config-test.example"
        else
            "https://config.example"
    }

    /**
     * Created lazily on first use, so every use within the process gets the same receiver
     * instance.
     */
    private val mNetWorkBroadcastReceiver: BroadcastReceiver by lazy { createNetworkReceiver() }

    private fun createNetworkReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A refetch lets key-changed callbacks refresh stored values after the network
                // changes. The LoginStateMessage carries whether the network is available right
                // now.
                AppConfig.fetchConfig()
                RxBus.getDefault().post(LoginStateMessage(NetworkUtil.isNetworkAvailable(context)))
            }
        }
    }


    fun init(context: Context) {
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        // The receiver is registered before AppConfig.init, so it is in place by the time the
        // config service starts.
        context.registerReceiver(mNetWorkBroadcastReceiver, intentFilter)
        LogWrapper.info("AppConfig", "initConfigs ")
        AppConfig.init("callme", getBaseUrl())
        // The callbacks are registered after AppConfig.init, against the already initialised
        // config manager.
        loadDefaultConfigs()
    }


    private fun loadDefaultConfigs(){
        // Stored as a boolean, which is true only when the remote value equals 1.
        registerIntFlagConfig("show_doky_pay", 1)
        registerLongConfig("live_limit_count_down")
        registerStringConfig("resize_image_url_suffix")
        registerStringConfig("gslb_prelookup_hosts")
        registerLongConfig("recommend_anchor_show_delay_time")
        registerLongConfig("call_phone_wait_time")
        registerLongConfig("match_mode_guide_count_down_time")
        registerStringConfig("personal_share_url")
        registerStringConfig("im_top_special_uid_list")
        registerIntConfig("pay_fail_contact_client_count")
        registerLongConfig("pay_fail_contact_client_uid")
        registerStringConfig("udb_domain_key")
        registerStringConfig("gp_h5_pay_url")
    }



    private fun registerStringConfig(key: String){
        AppConfig.registerKeyChangedCallback(key, StringConfigCallback(key))
    }
    private fun registerIntConfig(key: String){
        AppConfig.registerKeyChangedCallback(key, IntConfigCallback(key))
    }
    private fun registerLongConfig(key: String){
        AppConfig.registerKeyChangedCallback(key, LongConfigCallback(key))
    }
    private fun registerIntFlagConfig(key: String, flag: Int){
        AppConfig.registerKeyChangedCallback(key, IntFlagConfigCallback(key, flag))
    }

    private class StringConfigCallback(private val key: String) : ConfigKeyChangedCallBack {

        override fun keyChanged(valuse: String) {
            // An empty value is ignored, so the previously stored string stays in place.
            if(TextUtils.isEmpty(valuse)) return
            MmkvPreferences.instance.putString(key, valuse)
        }
    }

    private class IntConfigCallback(private val key: String): ConfigKeyChangedCallBack{

        override fun keyChanged(valuse: String) {
            if(TextUtils.isEmpty(valuse)) return
            // Non-numeric text makes toInt throw NumberFormatException, and nothing here catches
            // it. An empty value returns early and leaves the old Int.
            MmkvPreferences.instance.putInt(key, valuse.toInt())
        }
    }

    private class LongConfigCallback(private val key: String): ConfigKeyChangedCallBack{

        override fun keyChanged(valuse: String) {
            if(TextUtils.isEmpty(valuse)) return
            // Same rule as the Int case but with toLong. For example, "30000" is stored as 30000L.
            MmkvPreferences.instance.putLong(key, valuse.toLong())
        }
    }

    /**
     * 匹配判断根据flag
     */
    private class IntFlagConfigCallback(private val key: String, private val flag: Int): ConfigKeyChangedCallBack{

        override fun keyChanged(valuse: String) {
            if(TextUtils.isEmpty(valuse)) return
            // For example, with flag 1 the value "1" stores true and "0" stores false. Non-numeric
            // text throws before anything is stored.
            val real = valuse.toInt()
            MmkvPreferences.instance.putBoolean(key, real == flag)

        }
    }

    private class BooleanConfigCallback(private val key: String): ConfigKeyChangedCallBack{

        override fun keyChanged(valuse: String) {
            if(TextUtils.isEmpty(valuse)) return
            // toBoolean gives true only for "true", ignoring case, so "1" or "yes" store false.
            MmkvPreferences.instance.putBoolean(key, valuse.toBoolean())
        }
    }

}
