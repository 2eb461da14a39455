/*
 * Gives the home screen two LiveData streams: a deep-link URI found through a deferred app link
 * lookup, and one promotion banner picked at random from a server list. fetchDeferredAppLink
 * records a start time and asks AppLinkData for the deferred link. It posts the URI only when
 * FbDeepLinkParser accepts its scheme, and a stored preference flag lets it report an analytics
 * event only on the first result. loadBanners sends the position as JSON through ServiceMessenger.
 * BannersCallbackAdapter then parses the JSON inside the protobuf response into PromotionData for
 * the inline callback that picks the banner.
 */
package com.dorvarex.hostclient.model

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.facebook.applinks.AppLinkData
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.callme.framework.bean.PromotionData
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.base.deeplink.FbDeepLinkParser
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.pref.PrefStore

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Filled with postValue, so observers get the URI on the main thread whatever thread the
     * completion handler runs on.
     */
    val deepLinkUri = MutableLiveData<Uri>()
    /**
     * Filled with setValue, which LiveData accepts only on the main thread, so the banner callback
     * has to arrive there.
     */
    val banners = MutableLiveData<Promotion>()

    /**
     * Stays -1 until the first accepted deferred link; it is then measured from startTimeMillis.
     */
    private var elapsedMillis = -1L
    private var startTimeMillis = -1L

    /** Logs which home page was shown and whether it is the first one. */
    fun reportPage(page: String, isFirst: Boolean) {
        Logger2.info("HomeViewModel", "page $page shown, first $isFirst")
    }

    fun fetchDeferredAppLink() {
        // Baseline for the delay report: a start of 10000 and a link at 10450 report key1 as 450.
        startTimeMillis = SystemClock.uptimeMillis()
        AppLinkData.fetchDeferredAppLinkData(getApplication<Application>(), object: AppLinkData.CompletionHandler {
            override fun onDeferredAppLinkDataFetched(deferredLinkData: AppLinkData?) {
                // A null result, a missing target URI and a scheme that isDeepLinkScheme rejects
                // all count as no link.
                if (deferredLinkData == null || deferredLinkData.targetUri == null || !FbDeepLinkParser.isDeepLinkScheme(deferredLinkData.targetUri)) {
                    // The flag defaults to true and both branches clear it, so only one of the two
                    // events is ever sent for the stored preference.
                    if(PrefStore.getDefaultPref()!!.getBoolean("first_fetch_deferred_applink", true)) {
                        val eventReporter = AxisHub.getAxis(IEventReporter::class.java)
                        eventReporter?.reportEvent("30201", "0002", mapOf("key2" to  "2"))
                        PrefStore.getDefaultPref()!!.putBoolean("first_fetch_deferred_applink", false)
                    }
                }else {
                    // Posted before the flag check, so every accepted link reaches observers, not
                    // only the first one.
                    deepLinkUri.postValue(deferredLinkData.targetUri)
                    if(PrefStore.getDefaultPref()!!.getBoolean("first_fetch_deferred_applink", true)) {
                        elapsedMillis = SystemClock.uptimeMillis() - startTimeMillis
                        val eventReporter = AxisHub.getAxis(IEventReporter::class.java)
                        eventReporter?.reportEvent("32000", "0002", mapOf("key1" to elapsedMillis, "key2" to  "2", "key3" to AuthState.getUid()))
                        PrefStore.getDefaultPref()!!.putBoolean("first_fetch_deferred_applink", false)
                    }
                }
            }
        })
    }

    /**
     * With retry true, a code of 3 causes one more request; the recursive call passes false, so at
     * most two requests are sent.
     */
    fun loadBanners(position: String, retry: Boolean) {
        val params = HashMap<String, String>().apply {
            put("position", position)
        }
        val callback = object: IMessageCallback3<PromotionData> {
            // Transport success only; code and msg come from the server and are checked in
            // onBannerResult.
            override fun onMessageSuccess(response: PromotionData?, code: Int, msg: String) {
                onBannerResult(response, code, msg)
            }

            fun onBannerResult(response: PromotionData?, code: Int, msg: String) {
                Logger2.debug("bannerlist","successcode $code - $msg")
                // code 3: request once more without retrying again
                if(code == 3 && retry) {
                    loadBanners(position, false)
                    return
                }
                // A null response, a null list or an empty list posts nothing, so banners keeps
                // its previous value.
                if (response != null) {
                    response!!.list?.let {
                        if(it.isEmpty()) {
                            Logger2.error("bannerlist","return not data")
                        }else {
                            // With three promotions in the list, each one has a one-in-three
                            // chance of being shown.
                            banners.setValue(it.random())
                        }
                    }
                }
            }

            // Failures are only logged; banners is left unchanged.
            override fun onMessageFail(code: Int, exception: Exception?) {
                Logger2.error("bannerlist", "errorcode $code", exception)
            }
        }
        val headers = HashMap<String, String>()
        // an empty or unserializable parameter map is sent as an empty json object
        val json = if (params.isNotEmpty()) {
            try {
                // params always holds position, so this branch runs: a position of "home" becomes
                // {"position":"home"}.
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ServiceMessenger.sendMessage("callme_common", "banners", json, BannersCallbackAdapter(callback), "", headers, true)
    }

    class BannersCallbackAdapter(val callback: IMessageCallback3<PromotionData>?): IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse = createMessage()
        fun createMessage(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

        override fun onMessageFail(error: ServiceFailResult, exception: Exception?) {
            callback?.onMessageFail(error.code, exception)
        }

        override fun onMessageSuccess(responseMessage: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            // The protobuf response carries its payload as a JSON string in data, alongside code
            // and msg.
            val data = responseMessage.message.data
            val type = object : TypeToken<PromotionData>() {}.type
            Logger2.info("ServiceWorker", "gsonConvert type R is " + PromotionData::class.java.simpleName)
            // Malformed JSON becomes null, and that null is still passed on as a success with the
            // server's code and msg.
            val builder: PromotionData? = try {
                Gson().fromJson<PromotionData>(data, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            // Logged as a success even when builder is null after a parse failure.
            Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $builder origin =${responseMessage.message.data}")
            callback?.onMessageSuccess(builder, responseMessage.message.code, responseMessage.message.msg)
        }
    }
}
