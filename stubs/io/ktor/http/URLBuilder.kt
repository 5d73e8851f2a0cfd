// Stand-in for the HTTP client library's URL builder (io.ktor.http.URLBuilder): a URL and its query parameters.
package io.ktor.http

import java.net.URI
import java.net.URLEncoder

class URLBuilder(val urlString: String) {
  val parameters = ParametersBuilder()

  fun build(): URI {
    if (parameters.entries.isEmpty()) return URI(urlString)
    val query = parameters.entries.joinToString("&") { (k, v) -> enc(k) + "=" + enc(v) }
    return URI(urlString + (if ('?' in urlString) "&" else "?") + query)
  }

  private fun enc(s: String) = URLEncoder.encode(s, Charsets.UTF_8)
}
