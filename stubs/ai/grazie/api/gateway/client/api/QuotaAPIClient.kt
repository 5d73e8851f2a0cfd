// Stand-in for the AI cloud client library: the cloud's quota call; the cloud is not here, so it fails as an unreachable server (or with the mocked error).
package ai.grazie.api.gateway.client.api

import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.quota.Quota

class QuotaAPIClient(val serverUrl: String, val httpClient: SuspendableHTTPClient) {
  suspend fun get(): Quota = httpClient.send(serverUrl, "quota/get")
}
