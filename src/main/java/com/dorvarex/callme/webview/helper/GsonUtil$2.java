package com.dorvarex.callme.webview.helper;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Same as the map token, but for a JSON array of such maps.
 */
final class GsonUtil$2 extends TypeToken<List<Map<String, Object>>> {
        GsonUtil$2() {
        }
    }
