/*
 * Bridges JavaScript calls in a WebView to native modules and sends results back to the page.
 * JavaScript calls invoke, which finds the named module in the ModuleRegistry and hands it the
 * method name, the raw parameter string, an optional callback and the weakly held API object. The
 * module's returned string goes straight back to JavaScript. A callback fires later by posting a
 * javascript: URL on the main thread that calls window.YYApiCore.invokeWebMethod with the callback
 * name and the result JSON. The WebView and API object are held weakly, so the bridge does not
 * keep them alive. release undoes the bridge's setup when the page is done.
 */
package com.dorvarex.callme.webview.jsapi;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.helper.GsonUtil;
import com.dorvarex.callme.webview.model.CallResult;

import java.lang.ref.WeakReference;

public class JsBridge {

    /**
     * Either reference stays null when the constructor got null, so every use checks the field
     * before calling get().
     */
    private WeakReference<WebView> webView = null;
    private WeakReference<IJsSupportWebApi> apiRef = null;

    private ModuleRegistry moduleRegistry = new ModuleRegistry();

    /**
     * Bound to the main looper because WebView methods such as loadUrl must run on the UI thread,
     * while JavascriptInterface methods are called on a background thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(final WebView webView, IJsSupportWebApi api) {
        if (webView != null) {
            this.webView = new WeakReference<WebView>(webView);
        }

        if (api != null) {
            apiRef = new WeakReference<IJsSupportWebApi>(api);
        }
    }

    public void addModule(IJsApiModule module) {
        moduleRegistry.addModule(module);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void release() {
        // The interface registered under this name is removed only while the WebView is still
        // alive, but the modules are released even if it was collected.
        if (webView != null) {
            WebView webViewObj = webView.get();

            if (webViewObj != null) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    webViewObj.removeJavascriptInterface("AndroidJSInterfaceV2");
                }
            }
        }

        if (moduleRegistry != null) {
            moduleRegistry.release();
        }
    }

    /**
     * @description 被JS调用的接口，失败时返回 -1 的结果
     */
    @JavascriptInterface
    public String invoke(String module, String name, String parameters,
                         String callback) {
        tv.athena.klog.api.KLog.i("JavaScriptInterface", "JavascriptInterface invoke module = "
                        + module + ", name = " + name + ", parameters = "
                        + parameters);

        // Any Throwable, and an unknown module name, fall through to the -1 CallResult below, so
        // JavaScript gets that result instead of an exception.
        try {
            IJsApiModule m = moduleRegistry.getModule(module);

            if (m != null) {
                IJsSupportWebApi obj = null;
                // The API object is null here if none was given or it has been collected; modules
                // receive it as is.
                if (apiRef != null) {
                    obj = apiRef.get();
                }

                return m.invoke(name, parameters, createCallback(callback), obj);
            }
        } catch (Throwable e) {
            tv.athena.klog.api.KLog.e("JavaScriptInterface", "invoke module = "
                            + module + ", name = " + name + ", parameters = "
                            + parameters + ", error happen e = " + e,
                    e, new Object[0]);
        }

        CallResult call = new CallResult(-1);
        return GsonUtil.toJson(call);
    }

    private void postToWebView(final String resultName, final String json) {
        if (webView != null) {
            WebView webViewObj = webView.get();
            // The WebView is read now and captured strongly by the posted task, so it stays alive
            // until the task runs; if it is already collected, the result is dropped.
            if (webViewObj != null)
                mainHandler.post(() -> callJsMethod(resultName, json, webViewObj));
        }
    }

    private static void callJsMethod(String resultName, String json, WebView webViewObj) {
        try {
            // Only the callback name is escaped; json is inserted as is and must form a valid
            // JavaScript expression. Errors inside the script are caught and logged to the
            // console.
            webViewObj.loadUrl(String.format(
                    "javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}",
                    escapeJsString(resultName), json));
        } catch (Exception e) {
            tv.athena.klog.api.KLog.e("JavaScriptInterface", "", e, new Object[0]);
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '.' || c == '$') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private IJsApiModule.IJSCallback createCallback(final String callbackName) {
        // A null or empty callback name yields a null callback, so the module gets null and
        // nothing is posted back.
        if (callbackName != null && callbackName.length() > 0) {

            return s -> this.notifyWeb(callbackName, s);
        } else {
            return null;
        }
    }

    private void notifyWeb(final String callbackName, final String params) {
        postToWebView(callbackName, params);
    }
}
