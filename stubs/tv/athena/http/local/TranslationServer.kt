// Stand-in for the translation server the chat asks (an outside service that can't be had; no
// translating engine is rebuilt). It answers `/translate_a/single` in that server's form with each
// text handed back as it came, and keeps what it was asked (source and target language, text).
package tv.athena.http.local

import com.google.gson.JsonArray
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

object TranslationServer {

    class Request(val from: String, val to: String, val text: String)

    val requests = CopyOnWriteArrayList<Request>()

    fun answer(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery?.split('&')?.map { it.split('=', limit = 2) }
            ?.associate { it[0] to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") } ?: emptyMap()
        val text = query["q"].orEmpty()
        requests.add(Request(query["sl"].orEmpty(), query["tl"].orEmpty(), text))
        // [[[translation, source]], null, source language]
        val answer = JsonArray().apply {
            add(JsonArray().apply { add(JsonArray().apply { add(text); add(text) }) })
            add(com.google.gson.JsonNull.INSTANCE)
            add(query["sl"].orEmpty())
        }
        val body = answer.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
