// Stand-in for the host's AI project model: a generated project, its file tree and the text of its files by path.
package fleet.common.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiProject(
  val fileTree: AiProjectNode,
  val content: Map<String, String>,
  val fullResponse: String = "",
) {
  companion object {
    fun empty(): AiProject = AiProject(AiProjectNode.ROOT, emptyMap())
  }
}
