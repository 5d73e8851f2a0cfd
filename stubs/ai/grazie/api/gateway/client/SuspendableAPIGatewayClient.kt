// Stand-in for the AI cloud client library: the client of the cloud's API gateway at a server URL; the cloud service is not rebuilt.
package ai.grazie.api.gateway.client

import ai.grazie.client.common.SuspendableHTTPClient

class SuspendableAPIGatewayClient(val serverUrl: String, val httpClient: SuspendableHTTPClient)
