package tv.athena.http.api

import java.lang.reflect.Type

/**
 * Turns a request into what an API method returns (an Observable, …); null when it does not
 * handle that return type.
 */
interface IRequestAdapterFactory {
    fun adapt(returnType: Type, request: IRequest<*>): Any?
}
