// Stand-in for the AI cloud client library: the answer of the cloud's web-search task, read from its JSON text.
package ai.grazie.model.task.library.webSearch

import kotlinx.serialization.Serializable

@Serializable
data class WebSearchTaskResult(val answer: String = "", val results: List<Result> = emptyList()) {
  @Serializable
  data class Result(val url: String, val title: String = "", val content: String = "")
}
