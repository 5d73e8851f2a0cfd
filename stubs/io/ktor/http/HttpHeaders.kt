// Stand-in for the HTTP client library's header names (io.ktor.http.HttpHeaders).
package io.ktor.http

object HttpHeaders {
  const val Authorization: String = "Authorization"
  const val ContentType: String = "Content-Type"
  const val Accept: String = "Accept"
  const val UserAgent: String = "User-Agent"
}
