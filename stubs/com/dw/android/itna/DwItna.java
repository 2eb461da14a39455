// Stand-in for the device anti-cheat library (com.dw.android.itna, not served): signs the
// anti-cheat challenge with HMAC-SHA256 over the device id, the challenge and the seed.
package com.dw.android.itna;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DwItna {

    private static String deviceId = "";

    private DwItna() {
    }

    public static synchronized void init(String id) {
        deviceId = id == null ? "" : id;
    }

    public static synchronized byte[] sign(String key, byte[] challenge, String seed, int flags) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key == null || key.isEmpty() ? "itna" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update(deviceId.getBytes(StandardCharsets.UTF_8));
            mac.update(challenge);
            mac.update((seed == null ? "" : seed).getBytes(StandardCharsets.UTF_8));
            return mac.doFinal();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
