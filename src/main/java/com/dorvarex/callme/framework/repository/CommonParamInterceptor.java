/*
 * OkHttp interceptor that copies each outgoing request and adds headers describing the app and
 * device: app version, the Hiido device id, model, OS version, country, language and screen size.
 * The version name is read once in the constructor and cached, while the device id and device
 * values are read again on each request. The rebuilt request then continues down the chain.
 */
package com.dorvarex.callme.framework.repository;

import com.dorvarex.callme.framework.util.AppConfig2;
import com.dorvarex.callme.framework.util.DeviceInfoUtil;
import com.dorvarex.callme.framework.util.DisplayUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.athena.core.axis.AxisHub;
import tv.athena.hiido.api.IHiidoService;
import tv.athena.util.VersionUtil;

/**
 * 通用参数OkHttp拦截器
 */
public class CommonParamInterceptor implements Interceptor {

    /**
     * Cached version name. It is replaced with "0.0.0" when it holds a character outside printable
     * ASCII, because OkHttp rejects such header values.
     */
    private String appVersion;
    private String versionCode;

    public CommonParamInterceptor() {
        appVersion = VersionUtil.getVersionName(AppConfig2.INSTANCE.getAppContext());
        if (!isPrintableAscii(appVersion)) {
            appVersion = "0.0.0";
        }
        versionCode = String.valueOf(VersionUtil.getVersionCode(AppConfig2.INSTANCE.getAppContext()));
    }

    /**
     * Returns false for null and accepts only tab and 0x20–0x7E. For example, "1.2.0" passes,
     * while "1.2-β" fails at 'β' (code 946, which is at least 127).
     */
    private boolean isPrintableAscii(String s) {
        if (s == null) return false;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // ASCII 可打印字符范围是 0x20（32）到 0x7E（126），另允许制表符
            if (c <= 31 && c != '\t' || c >= 127) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        IHiidoService hiidoService = AxisHub.AxisServiceHolder.getService(IHiidoService.class);
        // Without the service, the hdid header is sent as an empty string rather than left out.
        String hdid = hiidoService != null ? hiidoService.getHdid() : "";
        // addHeader appends, so a header name the original request already carries ends up sent
        // with both values.
        Request request = original.newBuilder()
                .method(original.method(), original.body())
                .addHeader("compAppid", "YOUR_COMP_APP_ID")
                .addHeader("stype", "1")
                .addHeader("version", appVersion)
                .addHeader("hdid", hdid)
                .addHeader("machine", DeviceInfoUtil.getDeviceModel())
                .addHeader("osVersion", DeviceInfoUtil.getOsVersion())
                .addHeader("country", DeviceInfoUtil.getCountryCode())
                .addHeader("language", DeviceInfoUtil.getLanguageCode())
                .addHeader("screen_width", String.valueOf(DisplayUtils.INSTANCE.getMinScreenSize()))
                .addHeader("screen_height", String.valueOf(DisplayUtils.INSTANCE.getMaxScreenSize()))
                .build();
        return chain.proceed(request);
    }
}
