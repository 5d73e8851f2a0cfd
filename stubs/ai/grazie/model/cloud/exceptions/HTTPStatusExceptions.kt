// Stand-in for the AI cloud client library: throws the HTTPStatusException of one HTTP status each.
package ai.grazie.model.cloud.exceptions

fun badRequest(): Nothing = throw HTTPStatusException(400, "Bad Request")
fun unauthorized(): Nothing = throw HTTPStatusException(401, "Unauthorized")
fun forbidden(): Nothing = throw HTTPStatusException(403, "Forbidden")
fun notFound(): Nothing = throw HTTPStatusException(404, "Not Found")
fun requestTimeout(): Nothing = throw HTTPStatusException(408, "Request Timeout")
fun lengthRequired(): Nothing = throw HTTPStatusException(411, "Length Required")
fun preconditionFailed(): Nothing = throw HTTPStatusException(412, "Precondition Failed")
fun contentTooLarge(): Nothing = throw HTTPStatusException(413, "Content Too Large")
fun unprocessableContent(): Nothing = throw HTTPStatusException(422, "Unprocessable Content")
fun tooManyRequests(): Nothing = throw HTTPStatusException(429, "Too Many Requests")
fun unavailableForLegalReasons(): Nothing = throw HTTPStatusException(451, "Unavailable For Legal Reasons")
fun closedRequest(): Nothing = throw HTTPStatusException(499, "Client Closed Request")
fun internalServerError(): Nothing = throw HTTPStatusException(500, "Internal Server Error")
