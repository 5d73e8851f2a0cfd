// Stand-in for the AI cloud client library: a cloud call that could not reach the server.
package ai.grazie.model.cloud.exceptions

class HTTPConnectionError(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
