/*
 * Opens an H5 bank payment web page and fetches, caches and broadcasts the H5 pay configuration.
 * jumpH5BankPay builds a URL from a given or stored base address plus query parameters for
 * country, language, ticket, device and source, and passes it to IOperationApi. getH5PayConfig
 * sends a queryThirdPayLimit request through ServiceMessenger, decoded by ConfigMessageCallback.
 * On success it stores the bean through setH5PayConfigBean, which updates the in-memory copy,
 * saves it as JSON in MMKV and notifies registered listeners. getH5PayConfigBean returns that copy
 * and falls back to the MMKV cache.
 */
package com.selnovel.live.gift.impl

import android.app.Activity
import android.text.TextUtils
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.live.gift.bean.IH5PayConfigListener
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.UrlUtils
import com.dorvarex.callme.operation.IOperationApi
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.yy.secure.deviceidentifiertest.VirtualDevice
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AuthApi
import tv.athena.core.axis.AxisHub
import tv.athena.util.LocaleUtil

@ServiceRegister(serviceInterface = IH5BankPayService::class)
class H5BankPayServiceImpl : IH5BankPayService {

    companion object {
    }

    private val gson by lazy {
        Gson()
    }
    /**
     * In-memory copy of the latest config; null until it is set or first loaded from the MMKV
     * cache.
     */
    private var h5PayConfig: H5PayConfigBean? = null
    /**
     * Created lazily on first registration; holds each listener at most once.
     */
    private var configListeners: ArrayList<IH5PayConfigListener>? = null

    override fun jumpH5BankPay(
        activity: Activity,
        from: Int,
        url: String?
    ) {
        // A null or empty argument falls back to the URL stored under gp_h5_pay_url; if that is
        // also empty, the method returns without opening anything.
        val configPayUrl = if (url.isNullOrEmpty()) {
            MmkvPreferences.getInstance().getString("gp_h5_pay_url", "")
        } else url
        Logger2.info(
            "H5BankPayServiceImpl",
            "jumpH5BankPay url = $url, configPayUrl = $configPayUrl"
        )
        if (TextUtils.isEmpty(configPayUrl)) {
            return
        }

        val countryByIp: String =
            IpCountryCodeUtil.instance.getSimIpSysCountryCode()
        val lang: String = LocaleUtil.getLanguage()
        val ticket: String = AuthApi.getTicket("")
        val deviceId = VirtualDevice().getDeviceID(activity)
        Logger2.info(
            "H5BankPayServiceImpl",
            "jumpH5BankPay country = $countryByIp,lang = $lang,deviceId = $deviceId"
        )
        // Query parameters: c holds the country code, l the language, t the auth ticket, d the
        // device ID, and from the caller's source value as decimal text.
        val map = hashMapOf<String, String?>()
        map["c"] = countryByIp
        map["l"] = lang
        map["t"] = ticket
        map["d"] = deviceId
        map.put("from", from.toString())
        val payUrl = UrlUtils.instance.assembleUrl(configPayUrl!!, map)
        // Logs a second assembly of the URL built from a copy of the map with t removed, so the
        // ticket stays out of the log while the opened URL keeps it.
        Logger2.info(
            "H5BankPayServiceImpl",
            "jumpH5BankPay payUrl = ${UrlUtils.instance.assembleUrl(configPayUrl, HashMap(map).apply { remove("t") })}"
        )
        // The base URL without its query string is the key for the web view; for example
        // "host/pay?a=1" gives "host/pay".
        val diffUdbKey = configPayUrl.split("?")[0]
        AxisHub.getService(IOperationApi::class.java)?.startUdbWebView(payUrl, activity, diffUdbKey)
    }

    override fun getH5PayConfig(): Observable<H5PayConfigBean> {
        // The country is read when getH5PayConfig is called, not when the Observable is
        // subscribed.
        val country = IpCountryCodeUtil.instance.getSimIpCountryCode()
        // Each subscription sends its own request, and subscribeOn moves that work onto the io
        // scheduler.
        return Observable.create(object : ObservableOnSubscribe<H5PayConfigBean> {
            override fun subscribe(observer: ObservableEmitter<H5PayConfigBean>) {
                // When AppConfig2.isVerbose() is false, no request is sent and an empty
                // H5PayConfigBean is emitted instead.
                if (AppConfig2.isVerbose()) {
                    val data = hashMapOf("country" to "$country")
                    val callback = object : IMessageCallback3<H5PayConfigBean> {
                        override fun onMessageSuccess(
                            t: H5PayConfigBean?,
                            code: Int,
                            msg: String
                        ) {
                            // Only code 0 with a parsed bean counts as success; any other code, or
                            // a null bean from a JSON parse failure in ConfigMessageCallback, goes
                            // to onMessageFail.
                            if (code == 0 && t != null) {
                                Logger2.info("H5BankPayServiceImpl", "onMessageSuccess response: $t")
                                setH5PayConfigBean(t)
                                observer.onNext(t)
                            } else {
                                onMessageFail(
                                    code,
                                    DlThrowable(
                                        code, "code error or bean is null",
                                        "callme_api", "queryThirdPayLimit"
                                    )
                                )
                            }
                        }

                        override fun onMessageFail(
                            errorCode: Int,
                            throwable: DlThrowable?
                        ) {
                            // Failures are not passed on as Rx errors: after logging, an empty
                            // H5PayConfigBean is emitted, so subscribers get a value either way.
                            Logger2.info(
                                "H5BankPayServiceImpl",
                                "onMessageFail errorCode: $errorCode, ex: $throwable"
                            )
                            //空对象
                            observer.onNext(H5PayConfigBean())
                        }
                    }
                    val extHeaders = HashMap<String, String>()
                    // Request body is the parameter map as JSON, "{}" when empty or not serializable
                    val json: String = if (data.isNotEmpty()) {
                        try {
                            Gson().toJson(data)
                        } catch (e: JsonIOException) {
                            Logger2.error(
                                "ServiceWorker",
                                " parse map --> $data  to json string failed !!  msg --> ${e.message}"
                            )
                            e.printStackTrace()
                            "{}"
                        }
                    } else {
                        "{}"
                    }
                    // The same service and method names go to ConfigMessageCallback, so its
                    // DlThrowable failures identify this call; extHeaders is sent empty.
                    ServiceMessenger.sendMessage(
                        "callme_api", "queryThirdPayLimit", json,
                        ConfigMessageCallback(callback, "callme_api", "queryThirdPayLimit"),
                        "", extHeaders
                    )
                } else {
                    Logger2.info(
                        "H5BankPayServiceImpl",
                        "BasicConfig.isUseH5BankGpPay() false"
                    )
                    observer.onNext(H5PayConfigBean())
                }
            }
        }).subscribeOn(Schedulers.io())
    }

    override fun setH5PayConfigBean(
        bean: H5PayConfigBean
    ) {
        // The field and the MMKV copy are updated before listeners run, so a listener that calls
        // getH5PayConfigBean sees the new bean.
        h5PayConfig = bean
        MmkvPreferences.getInstance().putString(
            "key_h5_pay_config",
            gson.toJson(bean)
        )
        notifyConfigChanged(bean)
    }

    private fun notifyConfigChanged(
        h5BankGpPay: H5PayConfigBean
    ) {
        // Does nothing until some listener has been registered.
        configListeners?.run {
            for (listener in this) {
                listener.onConfigChanged(h5BankGpPay)
            }
        }
    }

    override fun getH5PayConfigBean(): H5PayConfigBean? {
        if (h5PayConfig == null) {
            var h5PayConfigCache = MmkvPreferences.getInstance().getString(
                "key_h5_pay_config", null
            )
            val type = H5PayConfigBeanType().type
            // With no cached string, Gson returns null for null input, so h5PayConfig stays null
            // and the next call reads the cache again.
            h5PayConfig = gson.fromJson(h5PayConfigCache, type)
        }
        return h5PayConfig
    }

    override fun registerH5PayConfigListener(listener: IH5PayConfigListener) {
        if (configListeners == null) {
            configListeners = ArrayList()
        }
        // Checking contains first means duplicate registrations are ignored.
        if (configListeners != null && !configListeners!!.contains(listener)) {
            configListeners!!.add(listener)
        }
    }

    override fun unRegisterH5PayConfigListener(listener: IH5PayConfigListener) {
        if (configListeners != null) {
            configListeners!!.remove(listener)
        }
    }
}
