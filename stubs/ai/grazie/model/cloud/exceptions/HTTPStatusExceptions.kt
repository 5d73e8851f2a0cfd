// Stand-in for the AI cloud client library: throws the HTTPStatusException of one HTTP status each.
package ai.grazie.model.cloud.exceptions

fun badRequest(): Nothing = throw HTTPStatusException.BadRequest()
fun badRequest(message: String): Nothing = throw HTTPStatusException.BadRequest(message)
fun unauthorized(): Nothing = throw HTTPStatusException.Unauthorized()
fun forbidden(): Nothing = throw HTTPStatusException.AccessProhibited()
fun notFound(): Nothing = throw HTTPStatusException.NotFound()
fun requestTimeout(): Nothing = throw HTTPStatusException(408, "Request Timeout")
fun lengthRequired(): Nothing = throw HTTPStatusException(411, "Length Required")
fun preconditionFailed(): Nothing = throw HTTPStatusException(412, "Precondition Failed")
fun contentTooLarge(): Nothing = throw HTTPStatusException(413, "Content Too Large")
fun unprocessableContent(): Nothing = throw HTTPStatusException.UnprocessableContent()
fun tooManyRequests(): Nothing = throw HTTPStatusException.TooManyRequests()
fun unavailableForLegalReasons(): Nothing = throw HTTPStatusException.UnavailableForLegalReasons()
fun closedRequest(): Nothing = throw HTTPStatusException(499, "Client Closed Request")
fun internalServerError(): Nothing = throw HTTPStatusException(500, "Internal Server Error")
