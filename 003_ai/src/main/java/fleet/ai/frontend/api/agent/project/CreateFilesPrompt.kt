/*
 * Builds a prompt from a system instruction and one user message. The user message lists each file
 * request in set iteration order, then appends the project description as context.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.common.PromptBuilder
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.common.ai.AiProject

internal class CreateFilesPrompt(
  private val requests: Set<AiProjectGeneration.AiProjectFileRequest>,
  private val project: AiProject,
) : suspend (PromptBuilder) -> Unit {
  override suspend fun invoke(prompt: PromptBuilder) {
    prompt.system(aiProjectCreateFilesSystemPrompt)
    buildString {
      for ((index, request) in requests.withIndex()) {
        val (path, requirements) = request
        // For example, the first request with path src/A.kt produces "1. Create file `src/A.kt`",
        // followed by its requirements.
        append("${index + 1}. Create file `$path`\nRequirements:\n$requirements\n")
      }
      append("\n\n")
      append("CONTEXT:")
      append(with(AiProjectGeneration) { project.description() })
    }.let { prompt.user(it) }
  }
}
