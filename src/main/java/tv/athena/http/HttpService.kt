/*
 * Turns annotated interface methods into OkHttp calls through a dynamic proxy. Each call builds an
 * HttpRequest from the method's annotations and arguments. The first adapter factory that returns
 * non-null takes the request. Otherwise it is returned unsent when the return type is an IRequest,
 * or run at once on the calling thread. The OkHttpClient is built lazily from the config and
 * dropped by apply.
 */
package tv.athena.http

import com.google.gson.Gson
import okhttp3.Dns
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import tv.athena.annotation.ServiceRegister
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IRequestAdapterFactory
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.Param
import tv.athena.http.api.annotations.ParamMap
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.Url
import tv.athena.util.hiido.HiidoReporter
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * IHttpService over OkHttp.
 */
@ServiceRegister(serviceInterface = IHttpService::class)
class HttpService : IHttpService {

    private val interceptors = CopyOnWriteArrayList<IRequestInterceptor>()
    private val adapterFactories = CopyOnWriteArrayList<IRequestAdapterFactory>()
    private var timeoutMillis = 10_000L
    private var dns: IDns? = null
    private var scode = 0
    @Volatile private var client: OkHttpClient? = null

    private val config = object : IHttpService.IHttpConfig {
        override fun timeout(millis: Long) = apply { timeoutMillis = millis }
        override fun dns(dns: IDns?) = apply { this@HttpService.dns = dns }
        override fun addRequestInterceptor(interceptor: IRequestInterceptor) = apply { interceptors.add(interceptor) }
        override fun addRequestAdapterFactory(factory: IRequestAdapterFactory) = apply { adapterFactories.add(factory) }
        override fun reportMatrixReturnCode(scode: Int) = apply { this@HttpService.scode = scode }
        override fun apply() {
            // Clearing the client makes the next request rebuild it with the current timeout and
            // dns. Interceptors, adapter factories and scode are read on each request and need no
            // apply.
            client = null
        }
    }

    override fun config(): IHttpService.IHttpConfig = config

    /**
     * This is a double-checked build: the volatile field is read without the lock, and only one
     * thread builds the client while it is null.
     */
    private fun client(): OkHttpClient = client ?: synchronized(this) {
        client ?: OkHttpClient.Builder().apply {
            connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            // The custom IDns is wrapped as OkHttp's Dns; without one, OkHttp's default resolution
            // is used.
            dns?.let { custom -> dns(Dns { custom.lookup(it) }) }
        }.build().also { client = it }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(api: Class<T>): T = Proxy.newProxyInstance(api.classLoader, arrayOf(api)) { proxy, method, args ->
        if (method.declaringClass == Any::class.java) return@newProxyInstance method.invoke(this, *(args ?: emptyArray()))
        val request = buildRequest(method, args ?: emptyArray())
        val returnType = method.genericReturnType
        // If no adapter answers, a method returning IRequest gets the unsent request. Any other
        // method runs the request with resultType reset to the full return type, so a method
        // returning List<User> is read as List<User>, not the User that resultType picked.
        adapterFactories.firstNotNullOfOrNull { it.adapt(returnType, request) }
            ?: if (IRequest::class.java.isAssignableFrom(rawType(returnType))) request else request.also { it.resultType = returnType }.execute()
    } as T

    private fun buildRequest(method: Method, args: Array<out Any?>): HttpRequest<Any?> {
        val get = method.getAnnotation(Get::class.java)
        val post = method.getAnnotation(Post::class.java)
        // The url starts as the Get or Post annotation's and is overwritten by a Url argument. A
        // method with neither annotation becomes a GET with an empty url.
        val request = HttpRequest<Any?>(post != null, get?.url ?: post?.url ?: "", resultType(method.genericReturnType))
        method.parameterAnnotations.forEachIndexed { index, annotations ->
            val value = args[index]
            for (annotation in annotations) {
                // Null arguments add no header or param, and ParamMap entries with a null key or
                // value are skipped. A repeated key replaces the earlier value.
                when (annotation) {
                    is Url -> request.url = value.toString()
                    is Header -> value?.let { request.headers[annotation.key] = it.toString() }
                    is Param -> value?.let { request.params[annotation.key] = it.toString() }
                    is ParamMap -> (value as? Map<*, *>)?.forEach { (k, v) -> if (k != null && v != null) request.params[k.toString()] = v.toString() }
                    is Body -> request.body = value
                }
            }
        }
        return request
    }

    /** The type the response is read as: T of Observable<T>, IRequest<T>, …, else the return type. */
    private fun resultType(returnType: Type): Type =
        if (returnType is ParameterizedType && returnType.actualTypeArguments.size == 1) returnType.actualTypeArguments[0] else returnType

    private fun rawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        else -> Any::class.java
    }

    private inner class HttpRequest<T>(val post: Boolean, override var url: String, override var resultType: Type) : IRequest<T> {
        val headers = LinkedHashMap<String, String>()
        val params = LinkedHashMap<String, String>()
        var body: Any? = null

        override fun addHeaders(headers: Map<String, String>) {
            this.headers.putAll(headers)
        }

        @Suppress("UNCHECKED_CAST")
        override fun execute(): T {
            // Interceptors see the request in order; the first that returns false stops it with an
            // IOException before anything is sent.
            for (interceptor in interceptors) {
                if (!interceptor.intercept(this)) throw IOException("request stopped: $url")
            }
            val httpUrl = HttpUrl.get(url).newBuilder()
            val builder = Request.Builder()
            headers.forEach { (key, value) -> builder.header(key, value) }
            if (post) {
                val content = body
                // A String body is sent with the request's Content-Type header, or plain text if
                // that header is absent. Any other object is sent as Gson JSON. With no body the
                // params form the body as a form; when a body is set, the params go into the query
                // string instead.
                builder.post(when {
                    content is String -> RequestBody.create(MediaType.parse(headers["Content-Type"] ?: "text/plain; charset=utf-8"), content)
                    content != null -> RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(content))
                    else -> FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
                })
                if (content != null) params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
            } else {
                params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
            }
            val start = System.currentTimeMillis()
            client().newCall(builder.url(httpUrl.build()).build()).execute().use { response ->
                if (scode > 0) HiidoReporter.report(scode, response.request().url().encodedPath(), System.currentTimeMillis() - start, response.code().toString())
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()}: $url")
                val text = response.body()?.string() ?: ""
                // A String result type gets the raw body text; any other type is parsed from that
                // text by Gson.
                return (if (resultType == String::class.java) text else gson.fromJson<Any>(text, resultType)) as T
            }
        }
    }

    private companion object {
        val gson = Gson()
    }
}
