// Stand-in for the HTTP client library's status of a response (io.ktor.http.HttpStatusCode).
package io.ktor.http

/**
 * Compares description too, unlike Ktor, which compares only value.
 */
data class HttpStatusCode(val value: Int, val description: String = "") {
  override fun toString(): String = "$value $description".trim()

  companion object {
    val OK: HttpStatusCode = HttpStatusCode(200, "OK")
    val BadRequest: HttpStatusCode = HttpStatusCode(400, "Bad Request")
    val Unauthorized: HttpStatusCode = HttpStatusCode(401, "Unauthorized")
    val Forbidden: HttpStatusCode = HttpStatusCode(403, "Forbidden")
    val NotFound: HttpStatusCode = HttpStatusCode(404, "Not Found")
    val InternalServerError: HttpStatusCode = HttpStatusCode(500, "Internal Server Error")
  }
}
