// Stand-in for the AI cloud client library: the HTTP client that cloud requests go through, with the headers each one carries; the cloud service is not rebuilt.
package ai.grazie.client.common

import java.net.ConnectException

/** [failure], when set, is what every request ends in (a mocked error of the cloud). */
class SuspendableHTTPClient(val defaultHeaders: Map<String, List<String>>, val failure: (() -> Nothing)? = null) {
  /** A request to [path] of [serverUrl]: it ends in the mocked error, else in a connection error, as the cloud is not here. */
  fun send(serverUrl: String, path: String): Nothing {
    failure?.invoke()
    throw ConnectException("Connection refused: ${serverUrl.trimEnd('/')}/$path")
  }

  /** A request to [url] with [body]: it ends as the one above. */
  @Suppress("UNUSED_PARAMETER")
  fun send(url: String, body: ByteArray, options: ai.grazie.client.common.model.RequestOptions): ai.grazie.client.common.HTTPResponse {
    failure?.invoke()
    throw ConnectException("Connection refused: $url")
  }
}
