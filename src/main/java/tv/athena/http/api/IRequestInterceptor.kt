package tv.athena.http.api

import java.io.IOException

/**
 * Sees each request before it is sent; returning false stops it.
 */
interface IRequestInterceptor {
    @Throws(IOException::class)
    fun intercept(request: IRequest<*>): Boolean
}
