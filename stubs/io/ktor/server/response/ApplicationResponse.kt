// Stand-in for the HTTP server library's response (io.ktor.server.response.ApplicationResponse): its status and body until sent.
package io.ktor.server.response

import io.ktor.http.HttpStatusCode

class ApplicationResponse {
  internal var statusCode: HttpStatusCode? = null
  internal var body: ByteArray? = null
  internal var sent = false

  fun status(value: HttpStatusCode) {
    statusCode = value
  }
}
