// Stand-in for the Aliyun OSS SDK's HttpUtil (com.alibaba.sdk.android.oss), of which the app calls
// only the URL encoding: it hands on to java.net.URLEncoder.
package com.alibaba.sdk.android.oss.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtil {

    /** The value URL-encoded in the charset, with spaces as %20 and '*' encoded. */
    public static String urlEncode(String value, String encoding) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, encoding).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported encoding " + encoding, e);
        }
    }
}
