package com.dorvarex.callme.webview.helper;

import java.util.regex.Pattern;

public class HamoExtPatterns {

    /**
     * Captures the word characters after "hamoext=", e.g. "?hamoext=ab_1&x=2" gives "ab_1".
     */
    private static final Pattern HAMO_EXT_PATTERN = Pattern.compile("hamoext=(\\w+)");

}
