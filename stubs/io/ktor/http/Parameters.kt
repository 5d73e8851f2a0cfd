// Stand-in for the HTTP client library's decoded query parameters of a URL (io.ktor.http.Parameters), values by name in order.
package io.ktor.http

class Parameters(private val values: Map<String, List<String>>) {
  operator fun get(name: String): String? = values[name]?.firstOrNull()

  fun getAll(name: String): List<String>? = values[name]

  fun entries(): Set<Map.Entry<String, List<String>>> = values.entries

  fun isEmpty(): Boolean = values.isEmpty()
}
