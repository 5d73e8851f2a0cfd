// Stand-in for the AI cloud client library: the client of the cloud's API gateway at a server URL; the cloud service is not rebuilt, so its calls fail as an unreachable server (or with the mocked error).
package ai.grazie.api.gateway.client

import ai.grazie.api.gateway.client.api.AuthAPIClient
import ai.grazie.api.gateway.client.api.LLMAPIClient
import ai.grazie.api.gateway.client.api.QuotaAPIClient
import ai.grazie.api.gateway.client.api.TaskAPIClient
import ai.grazie.client.common.SuspendableHTTPClient

class SuspendableAPIGatewayClient(val serverUrl: String, val httpClient: SuspendableHTTPClient) {
  fun auth(): AuthAPIClient = AuthAPIClient(serverUrl, httpClient)
  fun quota(): QuotaAPIClient = QuotaAPIClient(serverUrl, httpClient)
  fun tasksWithStreamData(): TaskAPIClient = TaskAPIClient(serverUrl, httpClient)
  fun llm(): LLMAPIClient = LLMAPIClient(serverUrl, httpClient)

  val authType: ai.grazie.model.cloud.AuthType get() = ai.grazie.model.cloud.AuthType.User
  val json: ai.grazie.utils.json.JSON get() = ai.grazie.utils.json.JSON.Default
  val annotationLogger: ai.grazie.client.common.logging.AnnotationLogger get() = ai.grazie.client.common.logging.AnnotationLogger { }

  fun indexing(): Indexing = Indexing(this)

  fun meta(): Meta = Meta(this)

  /** The gateway's meta services: the documentation QA and web extraction one. */
  class Meta(private val client: SuspendableAPIGatewayClient) {
    fun qa(): ai.grazie.qa.SuspendableQuestionAnsweringService = ai.grazie.qa.SuspendableQuestionAnsweringService(client.serverUrl, client.httpClient)
  }

  /** The code index service of the gateway; its search asks the service, which is not rebuilt here. */
  class Indexing(private val client: SuspendableAPIGatewayClient) {
    fun search(): ai.grazie.code.indexing.model.client.StableSearchClient =
      object : ai.grazie.client.common.cloud.SuspendableCloudClient(client.serverUrl, client.authType, client.httpClient, client.json),
               ai.grazie.code.indexing.model.client.StableSearchClient {
        override suspend fun search(query: String, repoId: String, maxMatches: Int, minScore: Double): ai.grazie.code.indexing.model.search.SearchResponse {
          val body = kotlinx.serialization.json.buildJsonObject {
            put("query", kotlinx.serialization.json.JsonPrimitive(query))
            put("repoId", kotlinx.serialization.json.JsonPrimitive(repoId))
            put("maxMatches", kotlinx.serialization.json.JsonPrimitive(maxMatches))
            put("minScore", kotlinx.serialization.json.JsonPrimitive(minScore))
          }
          val rs = httpClient.send("${server.trimEnd('/')}/indexing/search/stable", body.toString().encodeToByteArray(), ai.grazie.client.common.model.RequestOptions())
          return json.parse(ai.grazie.code.indexing.model.search.SearchResponse.serializer(), rs.content!!)
        }
      }
  }
}
