package fleet.ai.frontend.search.embArk

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.code.indexing.model.client.ExperimentalSearchClient
import ai.grazie.code.indexing.model.client.StableSearchClient

/**
 * The receiver is unused; connection settings (server URL, auth, HTTP client, JSON) come from the
 * passed gateway client.
 */
fun SuspendableAPIGatewayClient.Indexing.experimentalSearch(apiGatewayClient: SuspendableAPIGatewayClient): ExperimentalSearchClient =
  with(apiGatewayClient) {
    ExperimentalSearchAPIClient(serverUrl, authType, httpClient, json, annotationLogger)
  }

/**
 * The stable client comes from search(); the experimental one is built from the given gateway
 * client.
 */
fun SuspendableAPIGatewayClient.Indexing.searchClients(apiGatewayClient: SuspendableAPIGatewayClient): Pair<StableSearchClient, ExperimentalSearchClient> =
  Pair(search(), experimentalSearch(apiGatewayClient))
