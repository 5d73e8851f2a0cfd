// Stand-in for the AI cloud client library: a failed cloud call, with the HTTP status it answered.
package ai.grazie.model.cloud.exceptions

open class HTTPStatusException(val status: Int, message: String) : RuntimeException(message)
