// Stand-in for the HTTP client library's query-parameter builder (io.ktor.http.ParametersBuilder).
package io.ktor.http

class ParametersBuilder {
  val entries = ArrayList<Pair<String, String>>()

  fun append(name: String, value: String) {
    entries.add(name to value)
  }
}
