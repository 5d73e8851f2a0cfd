// Stand-in for the AI cloud client library: a failed cloud call, with the HTTP status it answered (one subclass for each status the callers tell apart).
package ai.grazie.model.cloud.exceptions

open class HTTPStatusException(val status: Int, message: String) : RuntimeException(message) {
  /** The server's own account of the failure; this client keeps none besides the message. */
  open val description: String? get() = null

  fun isClientError(): Boolean = status in 400..499

  fun isServerError(): Boolean = status in 500..599

  class BadRequest(message: String = "Bad Request") : HTTPStatusException(400, message)
  class Unauthorized(message: String = "Unauthorized") : HTTPStatusException(401, message)
  class AccessProhibited(message: String = "Forbidden") : HTTPStatusException(403, message)
  class NotFound(message: String = "Not Found") : HTTPStatusException(404, message)
  class UnprocessableContent(message: String = "Unprocessable Content") : HTTPStatusException(422, message)
  class TooManyRequests(message: String = "Too Many Requests") : HTTPStatusException(429, message)
  class UnavailableForLegalReasons(message: String = "Unavailable For Legal Reasons") : HTTPStatusException(451, message)
}
