/*
 * Models the two kinds of pieces a parsed markdown reply is split into: merged prose, and a code
 * snippet with its fence metadata and completion state.
 */
package fleet.ai.frontend.patcher

import fleet.ai.common.LLMGeneratedFileAddress
import fleet.util.UID

internal sealed interface IntermediateChunk {
  data class MarkdownText(val content: String) : IntermediateChunk
  data class CodeSnippet(
    val content: String,
    val language: String?,
    val identity: Int,
    val location: LLMGeneratedFileAddress?,
    val type: CodeSnippetType?,
    val documentVersion: UID?,
    val completed: Boolean,
  ) : IntermediateChunk
}
