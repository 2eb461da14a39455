/*
 * Builds the URL that the web view loads. In debug builds with the preview preference on, it first
 * swaps test or production web-app hosts for the preview host. It then appends countryCode,
 * simCountryCode and language query parameters, and finally refreshes an existing ticket
 * parameter. When a helper returns an empty result, that step keeps the URL it was given.
 */
package com.dorvarex.callme.webview;

import android.text.TextUtils;

import com.dorvarex.callme.framework.util.IpCountryCodeUtil;
import com.dorvarex.callme.framework.util.UrlUtil;

import tv.athena.auth.api.AuthApi;
import tv.athena.klog.api.LogWrapper;
import tv.athena.util.AppContext;
import tv.athena.util.LocaleUtil;
import tv.athena.util.pref.PrefStore;

import java.net.URI;
import java.util.Locale;

public class WebViewUrlCommonParams {

    /**
     * Plain substring replacement, so the host text is swapped wherever it appears in the URL,
     * including the path or query.
     */
    private static String applyPreviewHost(String inputUrl) {
        if (AppContext.isDebug && !TextUtils.isEmpty(inputUrl) && PrefStore.getInstance().getBoolean("webview_preview_setting", false)) {
            if (inputUrl.contains("m-test.webapp.example")) {
                inputUrl = inputUrl.replace("m-test.webapp.example", "m-preview.webapp.example");
            } else if (inputUrl.contains("m.webapp.example")) {
                inputUrl = inputUrl.replace("m.webapp.example", "m-preview.webapp.example");
            }
        }
        LogWrapper.d("WebViewUrlCommonParams", "previewurl:" + inputUrl);
        return inputUrl;
    }

    public static String buildWebViewUrl(String inputUrl) {
        LogWrapper.d("WebViewUrlCommonParams", "webview input url:" + inputUrl);
        inputUrl = applyPreviewHost(inputUrl);
        inputUrl = appendCountryCode(inputUrl);
        inputUrl = appendSimCountryCode(inputUrl);
        inputUrl = appendLanguage(inputUrl);
        // 日志中不输出ticket
        String urlForLog = inputUrl;
        inputUrl = appendTicket(inputUrl);
        // Logs the URL as it was before the ticket step.
        LogWrapper.d("WebViewUrlCommonParams", "webview final url:" + urlForLog);
        return inputUrl;
    }

    private static String appendCountryCode(String inputUrl) {
        String countryCode = LocaleUtil.getCountryCode();
        String appendUrl = UrlUtil.appendQueryParam(inputUrl, "countryCode", countryCode);
        return TextUtils.isEmpty(appendUrl) ? inputUrl : appendUrl;
    }

    private static String appendSimCountryCode(String inputUrl) {
        String simCountryCode = IpCountryCodeUtil.INSTANCE.getSimCountryCode();
        // The debug-only preference is used only when no SIM country code is available.
        if (TextUtils.isEmpty(simCountryCode) && AppContext.isDebug) {
            String simCode = PrefStore.getInstance().getString("simCountryCode");
            if (!TextUtils.isEmpty(simCode)) {
                simCountryCode = simCode;
            }
        }
        String appendUrl = UrlUtil.appendQueryParam(inputUrl, "simCountryCode", simCountryCode);
        return TextUtils.isEmpty(appendUrl) ? inputUrl : appendUrl;
    }

    private static String appendLanguage(String inputUrl) {
        String language = LocaleUtil.getLanguage();
        String appendUrl = UrlUtil.appendQueryParam(inputUrl, "language", language);
        return TextUtils.isEmpty(appendUrl) ? inputUrl : appendUrl;
    }

    /**
     * Only rewrites a ticket parameter that is already present and never adds one, and only for
     * webapp.example or its subdomains. An empty login ticket is sent as "noticket". Empty input
     * returns an empty string.
     */
    private static String appendTicket(String inputUrl) {
        if (TextUtils.isEmpty(inputUrl)) {
            return "";
        }
        if (!isWebAppHost(inputUrl)) {
            return inputUrl;
        }
        if (!UrlUtil.parseQueryParams(inputUrl).containsKey("ticket")) {
            LogWrapper.d("WebViewUrlCommonParams", "orignal url:" + inputUrl);
            return inputUrl;
        }
        String ticket = AuthApi.getTicket("");
        String newUrl = UrlUtil.replaceQueryParam(inputUrl, "ticket", TextUtils.isEmpty(ticket) ? "noticket" : ticket, false);
        if (TextUtils.isEmpty(newUrl)) {
            LogWrapper.d("WebViewUrlCommonParams", "newUrl isEmpty");
        } else {
            inputUrl = newUrl;
        }
        return inputUrl;
    }

    /**
     * The match is case-insensitive and exact on the domain, so m.webapp.example passes while
     * notwebapp.example and webapp.example.net fail. A URL that does not parse counts as another
     * host.
     */
    private static boolean isWebAppHost(String url) {
        try {
            String host = new URI(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("webapp.example") || host.endsWith(".webapp.example");
        } catch (Exception e) {
            return false;
        }
    }

}
