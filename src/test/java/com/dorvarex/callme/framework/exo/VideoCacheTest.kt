/*
 * Serves a clip from a local HTTP server and downloads it through VideoCache. The listener must
 * report completion, the cache must then hold the URL, and the request must carry the expected
 * compAppid header value. Callbacks posted to the main thread only run when the test idles its
 * looper, so every wait loop does that.
 */
package com.dorvarex.callme.framework.exo

import android.os.Looper
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.net.InetSocketAddress

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class VideoCacheTest {

    @Test
    fun videoIsDownloadedThroughTheAppClientIntoTheCache() {
        val app = RuntimeEnvironment.getApplication()
        // The process-wide cache that an earlier test's screens opened lies in that test's app folder, gone by now.
        VideoCache::class.java.getDeclaredField("cache").apply { isAccessible = true }.set(null, null)
        // A 40 000-byte body whose bytes cycle from 0 to 255, because toByte wraps every 256
        // values.
        val video = ByteArray(40_000) { it.toByte() }
        val headers = ArrayList<String?>()
        // Port 0 picks a free port. The handler records the header from each request so the check
        // below can read the first one.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/clip.mp4") { exchange ->
                headers.add(exchange.requestHeaders.getFirst("compAppid"))
                exchange.sendResponseHeaders(200, video.size.toLong())
                exchange.responseBody.use { it.write(video) }
            }
            start()
        }
        try {
            val url = "http://127.0.0.1:${server.address.port}/clip.mp4"
            assertFalse(VideoCache.isCached(app, url))
            var result = ""
            VideoCache.cacheWithListener(app, url, object : IVideoCacheListener {
                override fun cacheComplete() { result = "complete" }
                override fun cacheError() { result = "error" }
            })
            // Waits up to ten seconds and idles the main looper every 20 ms. If the result is
            // still empty at the deadline, the next assertion fails.
            val deadline = System.currentTimeMillis() + 10_000
            while (result.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals("complete", result)
            // The download reports its last bytes before the cache has committed them.
            waitFor("cached") { VideoCache.isCached(app, url) }
            assertEquals("YOUR_COMP_APP_ID", headers.first())
        } finally {
            server.stop(0)
        }
    }
}
