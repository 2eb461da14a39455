package tv.athena.http.api

import java.net.InetAddress

/**
 * Resolves the host names of HTTP requests.
 */
interface IDns {
    fun lookup(hostname: String?): List<InetAddress>
}
