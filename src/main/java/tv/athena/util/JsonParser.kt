/*
 * All calls share one Gson instance. The Type overload is for generic targets such as lists, whose
 * element type a Class cannot carry.
 */
package tv.athena.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * JSON to objects and back, with Gson.
 */
object JsonParser {

    private val gson = Gson()

    @JvmStatic fun <T> fromJson(json: String?, clazz: Class<T>): T? = gson.fromJson(json, clazz)

    @JvmStatic fun <T> fromJson(json: String?, type: Type): T? = gson.fromJson(json, type)

    @JvmStatic fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic fun <T> parseJsonObject(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
