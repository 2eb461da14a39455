/*
 * Static readers of device facts: country and language from the default locale, and the OS release
 * string and model from Build.
 */
package com.dorvarex.callme.framework.util;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfoUtil {

    /**
     * 获取国家信息
     */
    public static String getCountryCode() {
        String countryCode = Locale.getDefault().getCountry();
        // An empty country falls back to the first system locale on API 24 and up, then to "US".
        // On older versions an empty country is returned as is.
        if (TextUtils.isEmpty(countryCode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = LocaleList.getDefault().get(0).getCountry();
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = "US";
            }
        }
        return countryCode;
    }

    /**
     * 获取系统语言
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
