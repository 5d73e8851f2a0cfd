// Stand-in for the HTTP client library's status of a response (io.ktor.http.HttpStatusCode).
package io.ktor.http

data class HttpStatusCode(val value: Int, val description: String = "") {
  override fun toString(): String = "$value $description".trim()
}
