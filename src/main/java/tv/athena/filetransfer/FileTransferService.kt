/*
 * Runs downloads on a pool of three threads and keeps each url's running task in a map, so a new
 * request or a cancel for that url interrupts the earlier one. The task streams the body into the
 * target file, resuming from the file's length when asked. It posts progress, completion, failure
 * or cancellation to the main thread.
 */
package tv.athena.filetransfer

import android.os.Handler
import android.os.Looper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.athena.annotation.ServiceRegister
import tv.athena.filetransfer.api.FileDownloadRequest
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Downloads over OkHttp, one file at a time per url, reporting progress in percent.
 */
@ServiceRegister(serviceInterface = IFileTransferService::class)
class FileTransferService : IFileTransferService {

    private val baseClient = OkHttpClient()
    /**
     * The client is built afresh on each read, so interceptors added to the companion list apply
     * to downloads started afterwards.
     */
    private val client get() = baseClient.newBuilder().apply { interceptors.forEach { addInterceptor(it) } }.build()
    private val executor = Executors.newFixedThreadPool(3)
    private val running = ConcurrentHashMap<String, Future<*>>()
    private val main = Handler(Looper.getMainLooper())

    override fun downloadFile(request: FileDownloadRequest, callback: IFileTransferCallback?) {
        // submit and the store into running happen under one lock, and the task's finally block
        // takes the same lock, so its remove cannot run before the entry exists.
        lateinit var task: Future<*>
        synchronized(running) {
            running.remove(request.url)?.cancel(true)
            task = executor.submit {
                val target = File(request.savePath, request.fileName)
                try {
                    target.parentFile?.mkdirs()
                    // For example, a 3000-byte partial file asks for "bytes=3000-".
                    val start = if (request.continueBroken && target.exists()) target.length() else 0L
                    val builder = Request.Builder().url(request.url)
                    if (start > 0) builder.header("Range", "bytes=$start-")
                    client.newCall(builder.build()).execute().use { response ->
                        if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code()}")
                        val body = response.body() ?: throw java.io.IOException("no body")
                        // Only a 206 answer appends. A server that ignores Range answers 200 with
                        // the whole file, which then overwrites the partial one.
                        val append = start > 0 && response.code() == 206
                        // With 3000 bytes kept and a 7000-byte body, total is 10000 and done
                        // starts at 3000. An unknown length gives -1, and progress stays 0.
                        val total = body.contentLength().let { if (it > 0) it + (if (append) start else 0) else -1L }
                        var done = if (append) start else 0L
                        var reported = -1
                        FileOutputStream(target, append).use { out ->
                            val buffer = ByteArray(8192)
                            body.byteStream().use { input ->
                                while (true) {
                                    // Interrupts from cancel or from a newer request are checked
                                    // before each read; returning here still runs the finally
                                    // block.
                                    if (Thread.currentThread().isInterrupted) {
                                        main.post { callback?.onCanceled() }
                                        return@submit
                                    }
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    out.write(buffer, 0, read)
                                    done += read
                                    val progress = if (total > 0) (done * 100 / total).toInt() else 0
                                    // Each percent is posted once, however many reads fall within
                                    // it.
                                    if (progress != reported) {
                                        reported = progress
                                        main.post { callback?.onProgressChange(progress) }
                                    }
                                }
                            }
                        }
                    }
                    main.post { callback?.onComplete(target.absolutePath) }
                } catch (e: Exception) {
                    // An interrupted blocking read can surface as InterruptedIOException, which is
                    // reported as a cancel rather than a failure.
                    val cancelled = Thread.currentThread().isInterrupted || e is java.io.InterruptedIOException
                    main.post { if (cancelled) callback?.onCanceled() else callback?.onFailure(e.toString()) }
                } finally {
                    synchronized(running) { running.remove(request.url, task) }
                }
            }
            running[request.url] = task
        }
    }

    override fun cancel(url: String) {
        running.remove(url)?.cancel(true)
    }

    companion object {
        /** Added to each download's client: a setting, e.g. one that points some hosts at another server. */
        val interceptors = CopyOnWriteArrayList<Interceptor>()
    }
}
