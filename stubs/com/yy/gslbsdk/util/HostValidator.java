// Stand-in for the GSLB HttpDNS client's host check (the client library can't be had).
package com.yy.gslbsdk.util;

import java.util.regex.Pattern;

public class HostValidator {
    private static final Pattern HOST = Pattern.compile("^[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*$");

    public static boolean isValid(String host) {
        return host != null && host.length() <= 253 && HOST.matcher(host).matches();
    }
}
