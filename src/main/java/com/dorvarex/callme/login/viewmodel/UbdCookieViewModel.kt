/*
 * Obtains a login cookie from a remote login endpoint and writes its four fields into the WebView
 * CookieManager for a domain. startUdbLogin lazily sets up the HTTP service, then sends a
 * one-time-password request. A response with rescode 0 stores the cookie, writes it for the login
 * domain and posts a ready event on RxBus; any other result or an error schedules a retry two
 * seconds later. saveUdbCookieToDomain lets callers push the stored cookie to another site's
 * parent domain, and cachedDomains makes sure each domain is written only once per instance.
 */
package com.dorvarex.callme.login.viewmodel

import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.initialization.AppConstants
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.login.api.UdbCookieApi
import com.dorvarex.callme.login.bean.UDBCookie
import com.dorvarex.callme.login.event.UdbCookieReadyEvent
import com.yy.secure.deviceidentifiertest.VirtualDevice
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.athena.auth.api.OtpProvider
import tv.athena.core.axis.AxisHub
import tv.athena.http.api.IHttpService
import tv.athena.httpadapter.RxRequestAdapterFactory
import tv.athena.util.AppContext

class UbdCookieViewModel: ViewModel() {
    private var httpService: IHttpService? = null
    /**
     * Domains whose cookies have been written; setCookie returns true early for these without
     * writing again.
     */
    private val cachedDomains = arrayListOf<String>()
    private var udbCookie: UDBCookie? = null
    /**
     * Counts scheduled retries; nothing here resets it, so the limit applies across the whole
     * lifetime of this instance.
     */
    private var udbLoginRetryTimes = 0
    /**
     * Held so onCleared can cancel a pending retry; each new schedule replaces the previous
     * handle.
     */
    private var retryDisposable: Disposable? = null

    fun hasUdbCookie(): Boolean {
        return udbCookie != null
    }

    /**
     * initHttpService must run first, because requestUdbLoginCookie silently returns while
     * httpService is null.
     */
    fun startUdbLogin() {
        initHttpService()
        requestUdbLoginCookie()
    }

    private fun requestUdbLoginCookie() {
        // A missing service or a null result from create ends the attempt, and no retry is
        // scheduled.
        val httpService = httpService ?: return
        val httpApi = httpService.create(UdbCookieApi::class.java) ?: return
        // The network call runs on the io scheduler and both handlers run on the main thread, so
        // udbCookie, cachedDomains and the retry counter are only touched from the main thread
        // here.
        httpApi.udbLogin(buildUdbLoginUrl())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ result ->
                Logger2.info("UbdCookieViewModel", "initUdbLoginCookie onSuccess result = $result")
                if (result.rescode == 0) {
                    udbCookie = result.data
                    // Writes for "." plus the stored domain, so the cookie covers that domain and
                    // its subdomains.
                    setCookie(getDottedCookieDomain())

                    RxBus.getInstance().post(
                        UdbCookieReadyEvent()
                    )
                } else {
                    delayUdbLoginRetry(2)
                }
            }, {
                Logger2.info("UbdCookieViewModel", "initUdbLoginCookie onFail it = $it")
                delayUdbLoginRetry(2)
            })
    }

    private fun delayUdbLoginRetry(delay: Long) {
        Logger2.info("UbdCookieViewModel", "delayUdbLoginRetry udbLoginRetryTimes $udbLoginRetryTimes")
        // Retries are scheduled while the count is 0 to 3, and the counter rises before each
        // request. That allows one initial attempt plus at most four retries, and a failure seen
        // at count 4 stops.
        if (udbLoginRetryTimes > 3) return

        retryDisposable = AndroidSchedulers.mainThread().scheduleDirect({
            udbLoginRetryTimes++
            Logger2.info("UbdCookieViewModel", "delayUdbLoginRetry scheduleDirect => $udbLoginRetryTimes")
            requestUdbLoginCookie()
        }, delay, TimeUnit.SECONDS)
    }

    /**
     * Returns false when the URL has no host, otherwise the result of setCookie.
     */
    fun saveUdbCookieToDomain(url: String): Boolean {
        Logger2.info("UbdCookieViewModel", "saveUdbCookieToDomain url = $url")
        val parse = Uri.parse(url)
        return if (!TextUtils.isEmpty(parse.host)) {
            val hostNames = parse.host!!.split(".")
            // Keeps the last two host labels: "m.shop.example.com" gives ".example.com", while a
            // single-label host such as "localhost" gives ".localhost".
            val dottedCookieDomain = if (hostNames.size >= 2) "." +hostNames[hostNames.size - 2] + "." + hostNames[hostNames.size - 1] else "." +parse.host
            setCookie(dottedCookieDomain)
        } else {
            false
        }
    }

    private fun setCookie(domain: String): Boolean {
        Logger2.info("UbdCookieViewModel", "setCookie domain = $domain")
        if (TextUtils.isEmpty(domain)) return false
        // A domain is added only after a successful write, so a call made before the cookie
        // arrived is done in full on the next call.
        if (cachedDomains.contains(domain)) {
            Logger2.info("UbdCookieViewModel", "already setCookie ")
            return true
        }

        udbCookie?.let {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(domain, "osudb_uid=${it.osudb_uid}")
            cookieManager.setCookie(domain, "osudb_appid=${it.osudb_appid}")
            cookieManager.setCookie(domain, "osudb_oar=${it.osudb_oar}")
            cookieManager.setCookie(domain, "osudb_c=${it.osudb_c}")
            cachedDomains.add(domain)
            return true
        } ?: run {
            Logger2.info("UbdCookieViewModel", "setCookie cache udbCookie is null, need udbLogin now")
            requestUdbLoginCookie()
            return false
        }

    }

    private fun buildUdbLoginUrl(): String {
        val udbUrl = getUdbUrl()
        // The test app id is used only when isTestEnvOpen is true.
        val appId = if (isTestEnvOpen()) AppConstants.UDB_TEST_APPID else AppConstants.UDB_APPID
        val deviceId = VirtualDevice().getDeviceID(AppConfig2.getAppContext())
        val hashMap = hashMapOf<String, String>().apply {
            put("appid", appId.toString())
            put("otp", OtpProvider.getOtp(""))
            put("deviceid", deviceId)
            put("callback", "json")
        }
        return assembleUrl(udbUrl, hashMap)
    }

    /**
     * Only the first non-null value is preceded by "?" and each later one by "&". Values are
     * passed through Uri.encode but keys are not. HashMap iteration order is unspecified, so the
     * parameter order can differ between calls.
     */
    private fun assembleUrl(baseUrl: String, params: HashMap<String, String>): String {
        val stringBuilder = StringBuilder(baseUrl)
        var paramsSetted = false
        for (key in params.keys) {
            params[key]?.let {
                if (!paramsSetted) {
                    stringBuilder.append("?")
                    paramsSetted = true
                } else {
                    stringBuilder.append("&")
                }
                stringBuilder.append(key)
                stringBuilder.append("=")
                stringBuilder.append(Uri.encode(it))
            }
        }
        // Logs baseUrl only, so the otp and device id are not written to the log.
        Logger2.info("UbdCookieViewModel", "assembleUrl url = $baseUrl")
        return stringBuilder.toString()
    }

    private fun getUdbUrl(): String {
        val domainUrl = getUdbDomain()
        Logger2.info("UbdCookieViewModel", "getUdbUrl domainUrl = $domainUrl")
        return String.format("https://os-lgn.%s/lgn/open/otp.do", domainUrl)
    }

    private fun getUdbDomain(): String {
        // Falls back to the default both when the key is absent and when getString returns null.
        return MmkvPreferences.getInstance().getString("udb_domain_key", "login-service.example") ?: "login-service.example"
    }

    private fun getDottedCookieDomain(): String {
        return ".${getUdbDomain()}"
    }

    private fun isTestEnvOpen(): Boolean {
        // The test environment can only be on in debuggable builds; a missing laboratory service
        // also gives false.
        if (!AppContext.isDebuggable) return false
        val testEntranceApi = AxisHub.getService(ILaboratoryService::class.java)
        return testEntranceApi?.let {
            it.isHttpTestEnvOpen(AppConfig2.getAppContext())
        } ?: false
    }

    private fun initHttpService() {
        // The guard adds the Rx adapter factory only once. That factory lets create return the
        // Rx-typed call that requestUdbLoginCookie subscribes to.
        if (httpService == null) {
            httpService = AxisHub.getService(IHttpService::class.java)
            httpService?.config()?.addRequestAdapterFactory(RxRequestAdapterFactory.create())
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels a retry still waiting on the main thread, so it does not fire after the
        // ViewModel is cleared.
        retryDisposable?.dispose()
    }
    companion object {
    }
}
