package tv.athena.http.api

/**
 * The app's HTTP client: create() turns an interface whose methods carry the annotations of
 * tv.athena.http.api.annotations into requests.
 */
interface IHttpService {

    fun config(): IHttpConfig

    fun <T> create(api: Class<T>): T

    interface IHttpConfig {
        fun timeout(millis: Long): IHttpConfig
        fun dns(dns: IDns?): IHttpConfig
        fun addRequestInterceptor(interceptor: IRequestInterceptor): IHttpConfig
        fun addRequestAdapterFactory(factory: IRequestAdapterFactory): IHttpConfig
        /** Reports each request's return code and time to Hiido under this scode. */
        fun reportMatrixReturnCode(scode: Int): IHttpConfig
        fun apply()
    }
}
