// Stand-in for the HTTP client library's header builder (io.ktor.http.HeadersBuilder).
package io.ktor.http

class HeadersBuilder {
  val entries = ArrayList<Pair<String, String>>()

  fun append(name: String, value: String) {
    entries.add(name to value)
  }
}
