package com.dorvarex.callme.webview.helper;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Subclassing TypeToken keeps Map<String, Object> at runtime so Gson can parse into it despite
 * erasure.
 */
final class GsonUtil$1 extends TypeToken<Map<String, Object>> {
        GsonUtil$1() {
        }
    }
