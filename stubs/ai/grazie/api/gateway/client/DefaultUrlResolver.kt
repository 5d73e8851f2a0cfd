// Stand-in for the AI cloud client library: resolves the cloud's service URL from its platform configuration; the configuration server is not here, so the request fails and so does the resolution.
package ai.grazie.api.gateway.client

import ai.grazie.client.common.SuspendableHTTPClient

class DefaultUrlResolver(val configurationUrl: PlatformConfigurationUrl, val client: SuspendableHTTPClient) {
  suspend fun resolve(): ResolutionResult =
    try {
      client.send(configurationUrl.url.substringBeforeLast('/'), configurationUrl.url.substringAfterLast('/'))
    }
    catch (e: Exception) {
      ResolutionResult.Failure(e)
    }
}
