/*
 * Holds one shared Gson instance, built once when the class loads, and a serializer that writes
 * any Number as a JSON primitive.
 */
package com.dorvarex.callme.framework.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonHolder {

    public static com.google.gson.Gson gson;

    static {
        // HTML escaping is off, so characters such as <, > and = appear literally instead of as
        // Unicode escapes.
        gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    }


    private static class NumberSerializer implements JsonSerializer<Number> {
        @Override
        public JsonElement serialize(Number number, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(number);
        }
    }

}
