/*
 * Builds one static map of client parameters once and shares it as request headers, both through
 * ServiceChannel2 and through an HTTP request interceptor. The parameters cover app version,
 * device model, OS version, country, network type, memory and language. The map is filled on the
 * first getCommonParams call and then reused as is, so loadMemorySize must run before that first
 * call or "mem" stays "0". The network type is also read only once.
 */
package com.selnovel.service.config;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.dorvarex.callme.framework.service.ServiceChannel2;
import com.dorvarex.callme.framework.util.AppInfoProvider;
import com.dorvarex.callme.framework.util.IpCountryCodeUtil;
import com.dorvarex.callme.hiido.api.IHiido;

import java.io.IOException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.athena.core.axis.AxisHub;
import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IRequestInterceptor;
import tv.athena.util.AppContext;
import tv.athena.util.DeviceInfo;
import tv.athena.util.NetworkUtil;

public class ClientInfo {
    private static Map<String, String> commonParams = new HashMap<>();
    private static Map<String, String> selectorParams = new HashMap<>();

    private static String memorySize = "0";

    /**
     * If the ActivityManager is missing, totalMem stays 0 and memorySize becomes "0K".
     */
    public static void loadMemorySize(Context context) {
        ActivityManager ams = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        if(ams != null) {
            ams.getMemoryInfo(mem);
        }
        String memSize = formatSize(mem.totalMem);
        memorySize = memSize;
    }

    public static void registerService() {
        Map<String, String> commonParams = getCommonParams();
        ServiceChannel2.addClientHeaders(commonParams);
    }

    /**
     * The interceptor adds the same cached map to every outgoing request.
     */
    public static void addHeaderInterceptor() {
        AxisHub.instance.getService(IHttpService.class).config()
                .addRequestInterceptor(new IRequestInterceptor() {
                    @Override
                    public boolean intercept(IRequest<?> request) throws IOException {
                        request.addHeaders(getCommonParams());
                        return true;
                    }
                });
    }

    public static Map<String, String> getCommonParams() {
        // An empty map is the only "not built yet" signal, so values computed here stay fixed for
        // the rest of the process.
        if(commonParams.isEmpty()) {
            AppInfoProvider auth = AppInfoProvider.getInstance(AppContext.getContext());
            commonParams.put("compAppid", "com.selnovel.service.config");
            commonParams.put("stype", "1");
            commonParams.put("version", auth.getVersionName());

            commonParams.put("hdid", getHdid());
            commonParams.put("machine", urlEncodeIfNeeded(DeviceInfo.getModel()));
            commonParams.put("osVersion", urlEncodeIfNeeded(DeviceInfo.getOsVersion()));
            commonParams.put("X-AuthType", "1");

            commonParams.put("country", urlEncodeIfNeeded(IpCountryCodeUtil.INSTANCE.getIpSysCountryCode()));
            commonParams.put("nt", getNetworkType());
            commonParams.put("mem", String.valueOf(memorySize));
            commonParams.put("language", urlEncodeIfNeeded(DeviceInfo.getLanguage()));
        }
        return commonParams;
    }

    // URL-encodes the value if it holds control (except tab) or non-ASCII characters
    private static String urlEncodeIfNeeded(String value) {
        if (!TextUtils.isEmpty(value)) {
            boolean needEncode = false;
            int len = value.length();
            for (int i=0; i<len; i++) {
                char c =value.charAt(i);
                // Tab (9) and printable ASCII 32 to 126 pass through unchanged. For example,
                // "Español" has ñ above 126 and becomes "Espa%C3%B1ol".
                if ((c <= 31 && c != 9)|| c>= 127) {
                    needEncode = true;
                    break;
                }
            }

            if (needEncode) {
                try {
                    // If encoding throws, the original value is returned. Null or empty input
                    // skips all of this and is returned unchanged.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return value;
    }

    public static Map<String, String> getSelectorParams() {
        // Filled once with the device selector, like commonParams.
        if (selectorParams.isEmpty()) {
            selectorParams.put("setselector", DeviceInfo.getSelector());
        }

        return selectorParams;
    }

    private static String getHdid() {
        IHiido iHiido = AxisHub.instance.getService(IHiido.class);
        return iHiido.getHdid();
    }

    private static String getNetworkType() {
        // Only codes 1 to 4 get a name. Any other code from NetworkUtil is sent as "unknow".
        String result = "unknow";
        switch (NetworkUtil.getNetworkType(AppContext.getContext())) {
            case 1: // wifi
                result = "wifi";
                break;
            case 2:
                result = "2g";
                break;
            case 3:
                result = "3g";
                break;
            case 4:
                result = "4g";
                break;
        }

        return result;
    }

    public static String formatSize(long size) {
        // Negative sizes return a fixed "0.00K" instead of going through the formatter.
        if (size < 0) {
            return "0.00K";
        }
        // The US English locale keeps "." as the decimal separator on every device. A grouping
        // size of 0 drops thousands separators.
        DecimalFormat dFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
        dFormat.setMaximumFractionDigits(2);
        dFormat.setGroupingSize(0);
        // FLOOR truncates instead of rounding, so 1.999 prints as "1.99" and never rounds up into
        // the next unit.
        dFormat.setRoundingMode(RoundingMode.FLOOR);
        float gigabyte = 1024 * 1024 * 1024.0f;
        // For example, 3221225472 bytes is 3.0 GiB and prints "3G", and 1572864 bytes prints
        // "1.5M".
        if (size >= gigabyte) {
            return dFormat.format(size / gigabyte) + "G";
        } else if (size >= 1048576) {
            return dFormat.format(size / 1048576.0f) + "M";
        }
        // Anything below 1 MiB is shown in kilobytes, so 0 gives "0K".
        return dFormat.format(size / 1024.0f) + "K";
    }
}
