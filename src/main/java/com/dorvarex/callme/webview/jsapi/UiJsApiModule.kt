/*
 * Exposes native actions to web page script under the module name "ui". The host calls invoke with
 * a method name and a raw parameter string, and invoke hands the call to the handler whose
 * methodName matches. Each handler is a small stateless object; most parse the parameter as JSON
 * and act through services looked up from AxisHub or through the page's activity, then return a
 * JSON-encoded empty string at once. The two recharge handlers post a Runnable to the Android main
 * thread and report the payment outcome later through the script callback as "true" or "false", so
 * their immediate return value carries no result.
 */
package com.dorvarex.callme.webview.jsapi

import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.ChargeParam
import com.dorvarex.callme.commonresource.entity.EntityMarker
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.ChannelHelper
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.helper.JsonParser
import com.dorvarex.callme.webview.model.AnchorRankData
import com.dorvarex.callme.webview.model.BindMobileResult
import com.dorvarex.callme.webview.model.ResultData
import com.dorvarex.hostclient.IHostClientService
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import tv.athena.core.axis.AxisHub
import tv.athena.revenue.api.pay.IMiddlePayService

class UiJsApiModule : IJsApiModule {

    /**
     * Handlers are created once with the module and reused for every call; none keeps per-call
     * state in fields, so one instance can serve all calls.
     */
    private val backPressedMethod = BackPressedMethod()
    private val toAnchorListMethod = ToAnchorListMethod()
    private val toPersonalPageMethod = ToPersonalPageMethod()
    private val lgnBindMobileSuccessMethod = LgnBindMobileSuccessMethod()
    private val showRechargeDialogMethod = ShowRechargeDialogMethod()
    private val rechargeCoinMethod = RechargeCoinMethod()
    private val toastMethod = ToastMethod()
    private val getChannelIdMethod = GetChannelIdMethod()
    private val refreshDualAnchorEntranceMethod = RefreshDualAnchorEntranceMethod()

    /**
     * A matched name returns the handler's own string directly. An unknown name, or any Throwable
     * a handler throws, falls through to the ResultData(-1) JSON below, which lets the caller tell
     * an unhandled call from a handled one that returns the encoded empty string.
     */
    override fun invoke(method: String, param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        try {
            when (method) {
                toAnchorListMethod.methodName() -> {
                    return toAnchorListMethod.invoke(param, callback, webApi)
                }
                backPressedMethod.methodName() -> {
                    return backPressedMethod.invoke(param, callback, webApi)
                }
                toPersonalPageMethod.methodName() -> {
                    return toPersonalPageMethod.invoke(param, callback, webApi)
                }
                lgnBindMobileSuccessMethod.methodName() -> {
                    return lgnBindMobileSuccessMethod.invoke(param, callback, webApi)
                }
                showRechargeDialogMethod.methodName() -> {
                    return showRechargeDialogMethod.invoke(param, callback, webApi)
                }
                rechargeCoinMethod.methodName() -> {
                    return rechargeCoinMethod.invoke(param, callback, webApi)
                }
                toastMethod.methodName() -> {
                    return toastMethod.invoke(param, callback, webApi)
                }
                getChannelIdMethod.methodName() -> {
                    return getChannelIdMethod.invoke(param, callback, webApi)
                }
                refreshDualAnchorEntranceMethod.methodName() -> {
                    return refreshDualAnchorEntranceMethod.invoke(param, callback, webApi)
                }
            }
        }
        catch (t: Throwable) {
            // The error is logged and swallowed so a failing script call cannot crash the page;
            // the caller only sees the -1 result.
            Logger2.error("JsApiModule", "", t)
        }
        return JsonParser.toJson(ResultData(-1))
    }

    /**
     * Name under which page script addresses every method of this module.
     */
    override fun moduleName() = "ui"


    override fun release() {

    }

    class ToAnchorListMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "toAnchorList"

        /**
         * Opens the user home on the "goddess" tab through the host client service, using the
         * application context rather than the page activity; if no such service is registered
         * nothing happens but the empty result is still returned.
         */
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            AxisHub.getService(IHostClientService::class.java)?.apply {
                this.toUserHome(AppConfig2.appContext, tabTag = "goddess")
            }
            return JsonParser.toJson("")
        }

    }

    //返回键
    class BackPressedMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "backPressed"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger2.debug("JsApiModule", "backPressed:$param")
            // Finishing the hosting activity closes the web page; with no activity attached this
            // is a no-op, and the parameter is only logged.
            webApi.getActivity()?.finish()
            return JsonParser.toJson("")
        }

    }

    class ToPersonalPageMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "toPersonalPage"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger2.debug("JsApiModule", "toPersonalPage:$param")
            // A parameter that does not parse as AnchorRankData yields null, so the method skips
            // navigation and returns the empty result instead of reaching the -1 path.
            val result = kotlin.runCatching { JsonParser.parseJsonObject(param, AnchorRankData::class.java) }.getOrNull()
            result?.let {
                val uid = it.uid.toLong()

                AxisHub.getService(IPersonalPageService::class.java)?.apply {
                    this.toPersonalPage(AppConfig2.appContext, it.uid)
                }
            }

            return JsonParser.toJson("")
        }

    }

    class RefreshDualAnchorEntranceMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "refreshDualAnchorEntrance"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger2.debug("JsApiModule", "refreshDualAnchorEntrance : $param")
            // Posts a fresh EntityMarker on the default RxBus so any subscriber for that type can
            // react; the parameter is only logged and nothing from it is passed along.
            RxBus.getDefault().post(EntityMarker())
            return JsonParser.toJson("")
        }
    }



    class LgnBindMobileSuccessMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "lgnBindMobileSuccess"
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger2.debug("JsApiModule", "lgnBindMobileSuccess:$param")
            // On parsable input, logs in with the uid and credit, then sets result code 1 before
            // finishing, so the activity that opened this page receives that code; unparsable
            // input does nothing.
            val result = kotlin.runCatching { JsonParser.parseJsonObject(param, BindMobileResult::class.java) }.getOrNull()
            result?.let{
                tv.athena.auth.api.AuthCore.creditLogin(it.uid.toLong(), it.credit)
                webApi.getActivity().setResult(1)
                webApi.getActivity().finish()
            }
            return JsonParser.toJson("")
        }
    }

    /**
     * Runs on the main thread after ShowRechargeDialogMethod posts it, holding the page, raw
     * parameter and callback captured when the script call was made.
     */
    class ShowRechargeDialogTask(
        private val webApi: IJsSupportWebApi,
        private val param: String,
        private val callback: IJsApiModule.IJSCallback?
    ) : Runnable {

        override fun run() {
            AxisHub.getService(WalletApi::class.java)?.apply {
                // The as? cast leaves activity null when the page's activity is not a
                // FragmentActivity, and that null is passed to rechargeCoins as is.
                val activity = webApi.getActivity() as? FragmentActivity
                // If the parameter does not parse as ChargeParam, return@apply ends the task
                // without opening a charge flow and without calling the callback.
                val chargeParam = kotlin.runCatching { JsonParser.parseJsonObject(param, ChargeParam::class.java) }.getOrNull() ?: return@apply
                this.rechargeCoins(
                    activity,
                    chargeParam,
                    IMiddlePayService.ChargeSource.ROOM_CHARGE,
                    object : CoinsChargeListener {
                        // The outcome reaches script asynchronously: "true" on success, "false" on
                        // failure with the code and reason dropped; a dismissal sends nothing, so
                        // script gets no reply in that case.
                        override fun onPaySuccess() {
                            callback?.invokeCallback("true")
                        }

                        override fun onPayFail(code: Int, failReason: String?) {
                            callback?.invokeCallback("false")
                        }

                        override fun onDisMiss() {

                        }

                    }
                )
            }
        }

    }

    class ShowRechargeDialogMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "showRechargeDialog"
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger2.debug("JsApiModule", "showRechargeDialog : $param")
            try {
                // Scheduling on the main thread lets the charge flow touch UI even when invoke is
                // called from another thread; the return below runs before the task does, so
                // script must rely on the callback. A scheduling exception is swallowed and the
                // empty result is still returned.
                AndroidSchedulers.mainThread().scheduleDirect(ShowRechargeDialogTask(webApi, param, callback))
            }
            catch (e: Exception) {
            }
            return JsonParser.toJson("")
        }
    }

    /**
     * Same charge flow as ShowRechargeDialogTask, with the same charge source and callback
     * strings, posted by RechargeCoinMethod.
     */
    class RechargeCoinTask(
        private val webApi: IJsSupportWebApi,
        private val param: String,
        private val callback: IJsApiModule.IJSCallback?
    ) : Runnable {
        override fun run() {
            AxisHub.getService(WalletApi::class.java)?.apply {
                val activity = webApi.getActivity() as FragmentActivity
                val chargeParam = kotlin.runCatching { JsonParser.parseJsonObject(param, ChargeParam::class.java) }.getOrNull() ?: return@apply
                this.rechargeCoins(
                    activity,
                    chargeParam,
                    IMiddlePayService.ChargeSource.ROOM_CHARGE,
                    object : CoinsChargeListener {
                        override fun onPaySuccess() {
                            callback?.invokeCallback("true")
                        }

                        override fun onPayFail(code: Int, failReason: String?) {
                            callback?.invokeCallback("false")
                        }

                        override fun onDisMiss() {

                        }
                    }
                )
            }
        }

    }

    class RechargeCoinMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "rechargeCoin"
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger2.debug("JsApiModule", "rechargeCoin : $param")
            try {
                // Returns at once; the payment result arrives later only through the callback
                // invoked from RechargeCoinTask.
                AndroidSchedulers.mainThread().scheduleDirect(RechargeCoinTask(webApi, param, callback))
            }
            catch (e: Exception) {
            }
            return JsonParser.toJson("")
        }
    }

    class ToastMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "toast"
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger2.debug("JsApiModule", "toast : $param")
            try {
                // Expects a JSON object such as {"msg":"Saved"}, which shows "Saved"; a missing
                // msg field falls back to the default given here, and text that is not a JSON
                // object throws, is caught below, shows no toast and still returns the empty
                // result.
                val obj = JSONObject(param)
                val toastStr = obj.optString("msg", "")
                tv.athena.util.toast.ToastUtil.show(toastStr)
            }
            catch (e: Exception) {
            }
            return JsonParser.toJson("")
        }
    }

    class GetChannelIdMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "getChannelId"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger2.debug("JsApiModule", "getChannelId : $param")
            // The channel goes back through the callback rather than the return value, so with a
            // null callback the script receives only the encoded empty string.
            callback?.invokeCallback(ChannelHelper.getChannel())
            return JsonParser.toJson("")
        }

    }

    companion object {

    }
}
