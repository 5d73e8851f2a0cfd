// Stand-in for the HTTP server library's call (io.ktor.server.application.ApplicationCall): one request and its response.
package io.ktor.server.application

import com.sun.net.httpserver.HttpExchange
import io.ktor.server.request.ApplicationRequest
import io.ktor.server.response.ApplicationResponse

class ApplicationCall(private val exchange: HttpExchange) {
  val request: ApplicationRequest = ApplicationRequest(exchange)
  val response: ApplicationResponse = ApplicationResponse()

  /** Sends the status and body that were set, once. */
  internal fun finish() {
    if (response.sent) return
    response.sent = true
    val body = response.body ?: ByteArray(0)
    exchange.sendResponseHeaders(response.statusCode?.value ?: 200, if (body.isEmpty()) -1 else body.size.toLong())
    if (body.isNotEmpty()) exchange.responseBody.write(body)
  }
}
