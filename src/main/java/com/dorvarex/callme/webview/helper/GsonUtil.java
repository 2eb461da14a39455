/*
 * Offers a shared Gson for converting between JSON and objects, with HTML escaping off so that
 * characters such as < and & stay literal. toJson never throws: it logs any failure and returns
 * the text {}. fromJson lets parse errors propagate to the caller. The nested serializer and type
 * tokens describe number output and generic map types for Gson.
 */
package com.dorvarex.callme.webview.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.LogWrapper;

public class GsonUtil {

    public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String value, Class<T> clazz) {
        return gson.fromJson(value, clazz);
    }

    public static String toJson(Object obj) {
        String res = "{}";
        try {
            res = gson.toJson(obj);
        } catch (Throwable e) {
            LogWrapper.error("JsonParser", "devuser", e, new Object[0]);
        }
        return res;
    }

    /**
     * Wraps any Number as a JsonPrimitive; serialize only delegates to serializeNumber.
     */
    private static class NumberSerializer implements JsonSerializer<Number> {
        @Override
        public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeNumber(src, typeOfSrc, context);
        }

        public JsonElement serializeNumber(Number src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    /**
     * Subclassing TypeToken keeps the generic type Map<String, Object> past erasure, so its
     * getType() can be handed to Gson; MapListTypeToken does the same for a list of such maps.
     */
    static final class MapTypeToken extends TypeToken<Map<String, Object>> {
        MapTypeToken() {
        }
    }

    static final class MapListTypeToken extends TypeToken<List<Map<String, Object>>> {
        MapListTypeToken() {
        }
    }
}
