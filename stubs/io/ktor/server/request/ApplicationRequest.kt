// Stand-in for the HTTP server library's request (io.ktor.server.request.ApplicationRequest): its headers and body.
package io.ktor.server.request

import com.sun.net.httpserver.HttpExchange
import java.util.TreeMap

class ApplicationRequest(private val exchange: HttpExchange) {
  /** The first value of each header, found by name in any case. */
  val headers: Map<String, String> =
    TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER).apply { exchange.requestHeaders.forEach { (k, v) -> v.firstOrNull()?.let { put(k, it) } } }

  internal val body: ByteArray by lazy { exchange.requestBody.readBytes() }
}
