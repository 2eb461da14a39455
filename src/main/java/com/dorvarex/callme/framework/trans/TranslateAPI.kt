/*
 * Translates text by calling an HTTP translation endpoint and joining the translated segments from
 * its JSON reply. translateSync does the request and parsing on the calling thread and returns the
 * source text together with the result. translateAsync runs a TranslateTask on the AsyncTask
 * thread pool, which downloads in the background and parses on the main thread before calling a
 * TransListener. Both build the same query URL from the host property, the two language codes and
 * the URL-encoded text.
 */
package com.dorvarex.callme.framework.trans

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONArray

class TranslateAPI {
    fun translateSample() {
        // The source is LanguageCodes' fixed value and the target is the language of the app's
        // current locale, e.g. "de" on a German device; the listener discards the result.
        val fromLang = LanguageCodes.getSourceLanguage()
        val locale: Locale = AppConfig2.getAppContext().resources.configuration.locale
        val toLang: String = locale.language

        translateAsync(fromLang, toLang, "I am English", NoOpTransListener())
    }

    fun translateAsync(langFrom: String, langTo: String, srcText: String, listener: TransListener): AsyncTask<*, *, *>? {
        // Each call creates a new task on the shared thread pool rather than the serial executor,
        // so several calls can run at once.
        return TranslateTask(langFrom, langTo, srcText, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls(0))
    }

    /**
     * Blocks on network I/O. Any failure is only logged and leaves the second value empty, so
     * callers get an empty string rather than an exception.
     */
    fun translateSync(langFrom: String, langTo: String, srcText: String): Pair<String, String> {
        Logger2.info("SynTransTask", "syncTranslate begin")
        var outString = ""
        var con: HttpURLConnection? = null
        var `in`: BufferedReader? = null
        try {
            // Only the text is URL-encoded; the language codes are inserted as given.
            val url = "$host/translate_a/single?client=gtx&sl=$langFrom&tl=$langTo&dt=t&q=${URLEncoder.encode(srcText, "UTF-8")}"
            con = URL(url).openConnection() as HttpURLConnection
            con.setRequestProperty("User-Agent", "Mozilla/5.0")
            `in` = BufferedReader(InputStreamReader(con.inputStream))
            var inputLine: String?
            val response = StringBuffer()
            // Lines are read without their separators, so a multi-line reply is joined into one
            // string before parsing.
            while ( `in`.readLine().also { inputLine = it } != null) {
                response.append(inputLine)
            }

            `in`.close()
            val responseString = response.toString()
            if (responseString == null) {
                Logger2.info("SynTransTask", "Invalid Input String null")
            } else {
                try {
                    // 第一个元素为译文分段数组，逐段拼接每段的第一项
                    val arr: JSONArray = JSONArray(responseString).get(0) as JSONArray
                    // For a reply starting with [[["Hola ","Hello "],["mundo","world"]], the loop
                    // collects "Hola " and "mundo", giving "Hola mundo".
                    for (i in 0 until arr.length()) {
                        outString = outString + (arr.get(i) as JSONArray).get(0).toString()
                    }

                    if (!TextUtils.isEmpty(outString)) {
                        Logger2.info("SynTransTask", "translate Success,result -> $outString")
                    } else {
                        Logger2.info("SynTransTask", "Invalid Input String")
                    }
                } catch (e: Throwable) {
                    // A malformed reply is only logged; any segments joined before the error stay
                    // in outString and are returned.
                    Log.e("SynTransTask", e.toString())
                }
            }
        } catch (e: Throwable) {
            Log.e("SynTransTask", e.toString())
        } finally {
            runCatching { `in`?.close() }
            con?.disconnect()
        }

        Logger2.info("SynTransTask", "syncTranslate complete $ ")
        // The first value is always the unchanged source text; the second is empty after any
        // failure.
        return Pair(srcText, outString)
    }

    /**
     * The system property is read each time host is accessed, so changing it affects requests
     * built afterwards.
     */
    companion object {
        /** The translation server; the setting `callme.translate.host` points the requests elsewhere. */
        private val host: String
            get() = System.getProperty("callme.translate.host") ?: "https://translate.googleapis.com"
    }

    /**
     * Listener for callers that ignore the outcome.
     */
    class NoOpTransListener : TransListener {
        override fun onSuccess(srcText: String, transText: String) {}
        override fun onFailure(srcText: String, errorText: String) {}
    }

    /**
     * Receives a TranslateTask's result from deliverResult; every kind of failure reports the same
     * error text.
     */
    interface TransListener {
        fun onSuccess(srcText: String, transText: String)
        fun onFailure(srcText: String, errorText: String)
    }

    internal class TranslateTask(private val langFrom: String, private val langTo: String, private val srcText: String, private val listener: TransListener) : AsyncTask<Void?, Void?, String>() {
        private var requestUrl: String? = null
        private var responseBody: String? = null
        /**
         * Set before the request starts and cleared only at the end of deliverResult, which also
         * wakes threads waiting on lock.
         */
        private var busy = false
        private val tag = "TransTask"
        private val lock = Object()
        protected override fun doInBackground(vararg params: Void?): String {
            synchronized(lock) {
                while (busy) {
                    try {
                        lock.wait()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }

                busy = true
            }
            var con: HttpURLConnection? = null
            var `in`: BufferedReader? = null
            try {
                val url = "$host/translate_a/single?client=gtx&sl=$langFrom&tl=$langTo&dt=t&q=${URLEncoder.encode(srcText, "UTF-8")}"
                requestUrl = url
                con = URL(url).openConnection() as HttpURLConnection
                con.setRequestProperty("User-Agent", "Mozilla/5.0")
                `in` = BufferedReader(InputStreamReader(con.inputStream))
                var inputLine: String?
                val response = StringBuffer()
                while ( `in`.readLine().also { inputLine = it } != null) {
                    response.append(inputLine)
                }

                `in`.close()
                // responseBody stays null when the request throws, and deliverResult turns that
                // into onFailure.
                responseBody = response.toString()
            } catch (e: Throwable) {
                Log.e(tag, e.toString())
            } finally {
                runCatching { `in`?.close() }
                con?.disconnect()
            }

            // The returned value is only the source text; the translation travels through
            // responseBody, which onPostExecute reads on the main thread.
            return srcText
        }

        protected override fun onPostExecute(sourceText: String?) {
            deliverResult(sourceText)
        }

        /**
         * Ignores its argument and reports srcText from the constructor. Parsing follows the same
         * segment-joining rule as translateSync, but an empty result or a parse error becomes
         * onFailure instead of an empty string.
         */
        protected fun deliverResult(sourceText: String?) {
            synchronized(lock) {
                if (responseBody == null) {
                    listener.onFailure(srcText, "Invalid Input String")
                } else {
                    try {
                        val arr: JSONArray = JSONArray(responseBody).get(0) as JSONArray
                        var outString = ""
                        for (i in 0 until arr.length()) {
                            outString = outString + (arr.get(i) as JSONArray).get(0).toString()
                        }

                        if (!TextUtils.isEmpty(outString)) {
                            listener.onSuccess(srcText, outString)
                        } else {
                            listener.onFailure(srcText, "Invalid Input String")
                        }
                    } catch (e: Throwable) {
                        Log.e(tag, e.toString())
                        listener.onFailure(srcText, "Invalid Input String")
                    }
                }

                busy = false
                lock.notifyAll()
            }
        }
    }
}
