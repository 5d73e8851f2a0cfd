/*
 * Wraps the code-indexing search endpoints of an API gateway as an ExperimentalSearchClient built
 * on SuspendableCloudClient. Each suspend method picks a SearchAPI endpoint, serializes a request
 * with the client's json, sends it through httpClient inside withAnnotationsLog with that
 * endpoint's timeout, and decodes the body with JSON.Default. getIndexDescriptors instead uses the
 * inherited get with no request body. Two gateway extensions build the client from an existing
 * gateway client's settings and pair it with the stable search client.
 */
package fleet.ai.frontend.search.embArk

import ai.grazie.api.gateway.api.indexing.SearchAPI
import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.client.common.cloud.SuspendableCloudClient
import ai.grazie.client.common.cloud.withTimeout
import ai.grazie.client.common.logging.AnnotationLogger
import ai.grazie.client.common.logging.withAnnotationsLog
import ai.grazie.client.common.model.RequestOptions
import ai.grazie.code.indexing.model.IndexAlias
import ai.grazie.code.indexing.model.IndexDescriptor
import ai.grazie.code.indexing.model.client.ExperimentalSearchClient
import ai.grazie.code.indexing.model.search.IndexedRepository
import ai.grazie.code.indexing.model.search.SearchResultWithType
import ai.grazie.code.indexing.model.snapshot.Snapshot
import ai.grazie.code.indexing.model.snapshot.SnapshotMetadata
import ai.grazie.model.cloud.AuthType
import ai.grazie.model.cloud.paging.IterablePage
import ai.grazie.model.cloud.paging.IterableWithNext
import ai.grazie.utils.json.JSON
import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.code.indexing.model.client.StableSearchClient

class ExperimentalSearchAPIClient(
    server: String,
    authType: AuthType,
    httpClient: SuspendableHTTPClient,
    json: JSON,
    var annotationLogger: AnnotationLogger,
) : SuspendableCloudClient(server, authType, httpClient, json), ExperimentalSearchClient {
    override suspend fun getIndexDescriptors(): Set<IndexDescriptor> {
        val api = SearchAPI.Descriptor.GetIndexDescriptors
        // Unlike the methods below, this call is not wrapped in withAnnotationsLog and sends no
        // serialized request.
        val rs = get(api)
        // Responses are decoded with the default JSON configuration, not the client's one
        return JSON.Default.parse(SearchAPI.Descriptor.GetIndexDescriptors.Response.serializer(), rs.content!!).descriptors
    }

    override suspend fun getSnapshots(indexDescriptor: IndexDescriptor): List<SnapshotMetadata> {
        val api = SearchAPI.Snapshots.GetSnapshots
        val request = SearchAPI.Snapshots.GetSnapshots.Request(indexDescriptor)
        // A fresh RequestOptions per call, so withTimeout(api) sets only this endpoint's timeout
        // and nothing carries over between requests.
        val options = RequestOptions()
        val rs = withAnnotationsLog {
            httpClient.send(url(api), json.bytes(SearchAPI.Snapshots.GetSnapshots.Request.serializer(), request), options.withTimeout(api))
        }
        // The `!!` throws NullPointerException when the response has no content, so a missing body
        // surfaces as an exception rather than an empty list.
        return JSON.Default.parse(SearchAPI.Snapshots.GetSnapshots.Response.serializer(), rs.content!!).snapshots
    }

    suspend fun searchByDescriptor(
        indexDescriptor: IndexDescriptor,
        snapshot: Snapshot,
        text: String,
        maxResults: Int,
        minScore: Double,
        pathFilter: String?
    ): List<SearchResultWithType> {
        val api = SearchAPI.SearchByDescriptor
        // Request takes text first and indexDescriptor fifth, a different order from this method's
        // parameters; keep the mapping when editing. A null pathFilter is passed through
        // unchanged.
        val request = SearchAPI.SearchByDescriptor.Request(text, snapshot, maxResults, minScore, indexDescriptor, pathFilter)
        val options = RequestOptions()
        val rs = withAnnotationsLog {
            httpClient.send(url(api), json.bytes(SearchAPI.SearchByDescriptor.Request.serializer(), request), options.withTimeout(api))
        }
        return JSON.Default.parse(SearchAPI.SearchByDescriptor.Response.serializer(), rs.content!!).res
    }

    suspend fun getRepositories(repos: IterablePage<String>, query: String?, index: IndexAlias): IterableWithNext<IndexedRepository> {
        val api = SearchAPI.Repository.GetRepositories
        // repos and the nullable query go into the request as given, with no local checks.
        val request = SearchAPI.Repository.GetRepositories.Request(repos, query, index)
        val options = RequestOptions()
        val rs = withAnnotationsLog {
            httpClient.send(url(api), json.bytes(SearchAPI.Repository.GetRepositories.Request.serializer(), request), options.withTimeout(api))
        }
        return JSON.Default.parse(SearchAPI.Repository.GetRepositories.Response.serializer(), rs.content!!).indexedRepositories
    }
}

/**
 * The Indexing receiver is not read; every setting comes from apiGatewayClient, so the new client
 * shares its server URL, auth type, HTTP client, json and annotation logger.
 */
fun SuspendableAPIGatewayClient.Indexing.experimentalSearch(apiGatewayClient: SuspendableAPIGatewayClient): ExperimentalSearchClient =
  with(apiGatewayClient) {
    ExperimentalSearchAPIClient(serverUrl, authType, httpClient, json, annotationLogger)
  }

fun SuspendableAPIGatewayClient.Indexing.searchClients(apiGatewayClient: SuspendableAPIGatewayClient): Pair<StableSearchClient, ExperimentalSearchClient> =
  Pair(search(), experimentalSearch(apiGatewayClient))
