// Stand-in for the HTTP client library's media type of a body (io.ktor.http.ContentType).
package io.ktor.http

data class ContentType(val contentType: String, val contentSubtype: String) {
  override fun toString(): String = "$contentType/$contentSubtype"

  companion object {
    fun parse(value: String): ContentType =
      value.substringBefore(';').trim().split('/', limit = 2).let { ContentType(it[0], it.getOrElse(1) { "*" }) }
  }
}
