// Stand-in for the HTTP client library's request builder (io.ktor.client.request.HttpRequestBuilder).
package io.ktor.client.request

import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.http.HeadersBuilder
import io.ktor.http.URLBuilder

class HttpRequestBuilder(urlString: String) {
  val url = URLBuilder(urlString)
  val headers = HeadersBuilder()
  var timeout: HttpTimeoutConfig? = null

  /** Sets up the URL of the request, its parameters for one. */
  fun url(block: URLBuilder.() -> Unit) {
    url.block()
  }
}
