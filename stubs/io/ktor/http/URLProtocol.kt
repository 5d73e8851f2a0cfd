// Stand-in for the HTTP client library's URL scheme (io.ktor.http.URLProtocol): a scheme's name and its default port.
package io.ktor.http

data class URLProtocol(val name: String, val defaultPort: Int) {
  companion object {
    val HTTP: URLProtocol = URLProtocol("http", 80)
    val HTTPS: URLProtocol = URLProtocol("https", 443)
    val WS: URLProtocol = URLProtocol("ws", 80)
    val WSS: URLProtocol = URLProtocol("wss", 443)

    private val byName = listOf(HTTP, HTTPS, WS, WSS).associateBy { it.name }

    /** The known scheme of that name, else a scheme with no default port. */
    fun createOrDefault(name: String): URLProtocol = name.lowercase().let { byName[it] ?: URLProtocol(it, 0) }
  }
}
