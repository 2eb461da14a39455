/*
 * Parses, strips and rebuilds URL query strings. parseQueryParams turns a query into an ordered
 * map and treats "url=" specially, so a nested URL keeps its own query. stripQuery cuts at the
 * first "?", and the append methods add parameters through Uri.Builder. replaceQueryParam chains
 * them: strip the URL, parse its query, set one key, then append the map onto the bare URL.
 */
package com.dorvarex.callme.framework.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.athena.klog.api.LogWrapper;

public class UrlUtil {

    /**
     * Never returns null: bad input or a parse failure gives an empty or partial map. Keys keep
     * their query order, and a repeated key keeps its last value.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        URL u = toUrl(url);
        if (u == null) {
            return params;
        }
        try {
            String query = u.getQuery();
            if (query == null) {
                return params;
            }
            if (query.contains("url=")) {
                int index = query.indexOf("url=");
                params.put("url", URLDecoder.decode(query.substring(index + 4), "UTF-8"));
                query = query.substring(0, index);
            }
            if (query.length() <= 0) {
                return params;
            }
            String[] pairs = query.split("&");
            for (int i = 0; i < pairs.length; i++) {
                String pair = pairs[i];
                int index = pair.indexOf("=");
                // Skips pairs with no "=", an empty key or an empty value, such as "a", "=1" and
                // "a=".
                if (index > 0 && index < pair.length() - 1) {
                    params.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                            URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
                }
            }
            return params;
        } catch (Exception e) {
            LogWrapper.error("UrlParser", e.toString(), e);
        }
        return params;
    }

    /**
     * Cuts at the first "?", which also drops any fragment; a URL without "?" comes back
     * unchanged. The argument must be non-null.
     */
    public static String stripQuery(String cloudUrl) {
        if (cloudUrl.contains("?")) {
            return cloudUrl.substring(0, cloudUrl.indexOf("?"));
        }
        return cloudUrl;
    }

    private static URL toUrl(String url) {
        if (url == null || url.length() == 0 || !url.contains("://")) {
            return null;
        }
        try {
            String subUrl = url.substring(url.indexOf("://"));
            return new URL("http" + subUrl);
        } catch (Exception e) {
            LogWrapper.error("UrlParser", e.toString(), e);
        }
        return null;
    }

    /**
     * Returns url unchanged with a warning when any argument is empty. Uri.Builder encodes the
     * pair and keeps existing parameters, so a key already present gets a second entry.
     */
    public static String appendQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)) {
            LogWrapper.warn("UrlParser", "params error url:" + url + " key:"+key+" value:"+value);
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter(key, value);
        return builder.build().toString();
    }

    /**
     * Appends in the map's iteration order, which keeps query order for maps coming from
     * parseQueryParams.
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)
                || params == null
                || params.isEmpty()) {
            LogWrapper.warn("UrlParser", "params error url:" + url);
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    public static String replaceQueryParam(
            String url,
            String replaceKey,
            String replaceValue,
            boolean appendIfNoExist
    ) {
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(replaceKey)
                || TextUtils.isEmpty(replaceValue)) {
            LogWrapper.warn("UrlParser", "params error url:" + url
                    + " replaceKey:" + replaceKey + " replaceValue:" + replaceValue);
            return url;
        }
        String stripUrl = UrlUtil.stripQuery(url);
        Map<String, String> params = UrlUtil.parseQueryParams(url);
        if (params.containsKey(replaceKey) || appendIfNoExist) {
            params.put(replaceKey, replaceValue);
            return UrlUtil.appendQueryParams(stripUrl, params);
        } else {
            return url;
        }
    }

}
