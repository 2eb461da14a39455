package tv.athena.httpadapter

import io.reactivex.Observable
import io.reactivex.Single
import tv.athena.http.api.IRequest
import tv.athena.http.api.IRequestAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets API methods return an RxJava Observable or Single of the response; the request is sent
 * when it is subscribed to.
 */
class RxRequestAdapterFactory private constructor() : IRequestAdapterFactory {

    override fun adapt(returnType: Type, request: IRequest<*>): Any? {
        val raw = (returnType as? ParameterizedType)?.rawType ?: returnType
        return when (raw) {
            Observable::class.java -> Observable.fromCallable { request.execute() }
            Single::class.java -> Single.fromCallable { request.execute() }
            else -> null
        }
    }

    companion object {
        @JvmStatic fun create() = RxRequestAdapterFactory()
    }
}
