package tv.athena.http.api

import java.io.IOException
import java.lang.reflect.Type

/**
 * One request built from an API method; execute() sends it and gives the response converted to
 * the result type (a String as it came, else read from JSON).
 */
interface IRequest<T> {
    var url: String
    val resultType: Type
    fun addHeaders(headers: Map<String, String>)
    @Throws(IOException::class)
    fun execute(): T
}
