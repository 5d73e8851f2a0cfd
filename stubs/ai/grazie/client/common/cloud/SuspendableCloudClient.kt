// Stand-in for the AI cloud client library: the base of a client of one cloud service, at a server, sending through the library's HTTP client.
package ai.grazie.client.common.cloud

import ai.grazie.client.common.HTTPResponse
import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.client.common.model.RequestOptions
import ai.grazie.model.cloud.AuthType
import ai.grazie.utils.json.JSON

open class SuspendableCloudClient(
  val server: String,
  val authType: AuthType,
  val httpClient: SuspendableHTTPClient,
  val json: JSON,
) {
  fun url(api: CloudAPI): String = "${server.trimEnd('/')}/${api.path}"

  /** A request to [api] with no body. */
  suspend fun get(api: CloudAPI): HTTPResponse = httpClient.send(url(api), ByteArray(0), RequestOptions().withTimeout(api))
}
