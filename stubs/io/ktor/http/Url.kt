// Stand-in for the HTTP client library's parsed URL (io.ktor.http.Url): scheme, host, port, path, query and fragment of a URL string.
package io.ktor.http

import java.net.URI

class Url internal constructor(
  val protocol: URLProtocol,
  val host: String,
  val specifiedPort: Int,
  val encodedPath: String,
  val encodedQuery: String,
  val fragment: String,
  val user: String?,
) {
  /** The given port, else the scheme's default. */
  val port: Int get() = if (specifiedPort != 0) specifiedPort else protocol.defaultPort

  val parameters: Parameters by lazy {
    val map = LinkedHashMap<String, MutableList<String>>()
    encodedQuery.split('&').filter { it.isNotEmpty() }.forEach { pair ->
      val name = pair.substringBefore('=').decodeURLQueryComponent()
      val value = if ('=' in pair) pair.substringAfter('=').decodeURLQueryComponent() else ""
      map.getOrPut(name) { ArrayList() }.add(value)
    }
    Parameters(map)
  }

  val pathSegments: List<String> get() = encodedPath.split('/').filter { it.isNotEmpty() }.map { it.decodeURLPart() }

  fun toURI(): URI = URI(toString())

  override fun toString(): String = buildString {
    append(protocol.name).append("://")
    if (user != null) append(user).append('@')
    append(host)
    if (specifiedPort != 0 && specifiedPort != protocol.defaultPort) append(':').append(specifiedPort)
    if (encodedPath.isNotEmpty() && !encodedPath.startsWith("/")) append('/')
    append(encodedPath)
    if (encodedQuery.isNotEmpty()) append('?').append(encodedQuery)
    if (fragment.isNotEmpty()) append('#').append(fragment)
  }

  override fun equals(other: Any?): Boolean = other is Url && other.toString() == toString()

  override fun hashCode(): Int = toString().hashCode()
}

/** Parses [urlString]; a string without a scheme is taken as an http URL. Throws [URLParserException] when it is malformed. */
fun Url(urlString: String): Url = URLBuilder(urlString).build()

/** The parsed URL, or null when [urlString] is malformed. */
fun parseUrl(urlString: String): Url? = try { Url(urlString) } catch (e: URLParserException) { null }

class URLParserException(urlString: String, cause: Throwable) : IllegalStateException("Fail to parse url: $urlString", cause)
