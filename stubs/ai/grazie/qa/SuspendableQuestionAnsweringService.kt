// Stand-in for the AI cloud client library: the cloud's documentation QA and web extraction service; the cloud is not rebuilt, so each call ends as an unreachable server.
package ai.grazie.qa

import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.client.common.model.RequestOptions
import ai.grazie.utils.json.JSON
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

class SuspendableQuestionAnsweringService(val serverUrl: String, val httpClient: SuspendableHTTPClient) {
  /** The documents of the [profile]'s sources that answer [query], at most [maxCount]. */
  suspend fun retrieveV2(query: String, maxCount: Int, profile: String, prioritizedSources: List<List<PrioritizedSource>>): List<QADocument> {
    val body = buildJsonObject {
      put("query", JsonPrimitive(query))
      put("size", JsonPrimitive(maxCount))
      put("profile", JsonPrimitive(profile))
      put("sources", JsonArray(prioritizedSources.map { group ->
        JsonArray(group.map { JsonObject(mapOf("source" to JsonPrimitive(it.source), "priority" to JsonPrimitive(it.priority))) })
      }))
    }
    val rs = httpClient.send("${serverUrl.trimEnd('/')}/qa/retrieve/v2", body.toString().encodeToByteArray(), RequestOptions())
    return JSON.Default.parse(ListSerializer(QADocument.serializer()), rs.content!!)
  }

  /** The pages at [urls], read by the cloud. */
  suspend fun extractWeb(urls: List<String>): ExtractWebResponse {
    val body = buildJsonObject { put("urls", JsonArray(urls.map { JsonPrimitive(it) })) }
    val rs = httpClient.send("${serverUrl.trimEnd('/')}/qa/extract/web", body.toString().encodeToByteArray(), RequestOptions())
    val results = JSON.Default.json.parseToJsonElement(rs.content!!).jsonObject["results"]?.jsonArray.orEmpty()
    return ExtractWebResponse(results.map { page ->
      page.jsonObject.mapValues { (_, v) -> (v as? JsonPrimitive)?.contentOrNull }
    })
  }
}
