// Stand-in for the HTTP client library's URL builder (io.ktor.http.URLBuilder): the parts of a URL, set one by one or parsed from a string, built into a Url.
package io.ktor.http

class URLBuilder(
  var protocol: URLProtocol = URLProtocol.HTTP,
  var host: String = "localhost",
  var port: Int = 0,
) {
  val parameters = ParametersBuilder()
  var user: String? = null
  var fragment: String = ""
  /** The path's segments, decoded. */
  var pathSegments: List<String> = emptyList()
  internal var leadingSlash: Boolean = true

  /** Parses [urlString] into the builder's parts (a string without a scheme is an http URL). */
  constructor(urlString: String) : this() {
    try {
      parse(urlString)
    }
    catch (e: Throwable) {
      throw URLParserException(urlString, e)
    }
  }

  constructor(url: Url) : this(url.protocol, url.host, url.specifiedPort) {
    user = url.user
    fragment = url.fragment
    encodedPath = url.encodedPath
    url.parameters.entries().forEach { (name, values) -> values.forEach { parameters.append(name, it) } }
  }

  private fun parse(urlString: String) {
    var rest = urlString.trim()
    val schemeEnd = rest.indexOf("://")
    // A scheme is recognised only before "://" here, while Ktor also parses schemes written
    // without slashes, such as mailto:.
    if (schemeEnd > 0 && rest.substring(0, schemeEnd).all { it.isLetterOrDigit() || it in "+-." }) {
      protocol = URLProtocol.createOrDefault(rest.substring(0, schemeEnd))
      rest = rest.substring(schemeEnd + 3)
      val authorityEnd = rest.indexOfFirst { it == '/' || it == '?' || it == '#' }.let { if (it < 0) rest.length else it }
      var authority = rest.substring(0, authorityEnd)
      rest = rest.substring(authorityEnd)
      if ('@' in authority) {
        user = authority.substringBeforeLast('@')
        authority = authority.substringAfterLast('@')
      }
      if (authority.startsWith("[")) {
        val close = authority.indexOf(']')
        require(close > 0) { "Unclosed IPv6 host in '$urlString'" }
        host = authority.substring(0, close + 1)
        authority = authority.substring(close + 1)
        if (authority.isNotEmpty()) {
          require(authority.startsWith(":")) { "Bad port in '$urlString'" }
          port = authority.substring(1).toInt()
        }
      }
      else {
        host = authority.substringBefore(':')
        if (':' in authority) port = authority.substringAfter(':').toInt()
      }
      require(port in 0..65535) { "Bad port in '$urlString'" }
    }
    if ('#' in rest) {
      fragment = rest.substringAfter('#')
      rest = rest.substringBefore('#')
    }
    if ('?' in rest) {
      rest.substringAfter('?').split('&').filter { it.isNotEmpty() }.forEach { pair ->
        parameters.append(pair.substringBefore('=').decodeURLQueryComponent(),
                          if ('=' in pair) pair.substringAfter('=').decodeURLQueryComponent() else "")
      }
      rest = rest.substringBefore('?')
    }
    encodedPath = rest
  }

  fun build(): Url {
    val query = parameters.entries.joinToString("&") { (k, v) -> k.encodeURLQueryComponent() + "=" + v.encodeURLQueryComponent() }
    return Url(protocol, host, port, encodedPath, query, fragment, user)
  }

  fun buildString(): String = build().toString()

  override fun toString(): String = buildString()
}

/** The path as written in a URL: its segments, each encoded, joined by slashes. */
var URLBuilder.encodedPath: String
  get() = if (pathSegments.isEmpty()) "" else pathSegments.joinToString("/", prefix = if (leadingSlash) "/" else "") { it.encodeURLPathPart().replace("/", "%2F") }
  set(value) {
    leadingSlash = value.startsWith("/") || value.isEmpty()
    pathSegments = value.split('/').filter { it.isNotEmpty() }.map { it.decodeURLPart() }
  }

/** Appends the [components] to the path. */
fun URLBuilder.path(vararg components: String) {
  // Appends to the existing segments here, unlike Ktor, whose path sets the whole path in place of
  // the old one.
  pathSegments = pathSegments + components.filter { it.isNotEmpty() }
}
