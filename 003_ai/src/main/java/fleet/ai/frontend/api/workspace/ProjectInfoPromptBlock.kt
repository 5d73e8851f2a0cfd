/*
 * Fills a prompt that asks the model to describe a project from its file tree, with the answer
 * format taken from the extraction request's promptFormat.
 */
package fleet.ai.frontend.api.workspace

import fleet.ai.common.PromptBuilder
import fleet.ai.common.system
import fleet.ai.common.user

internal class ProjectInfoPromptBlock(private val extraction: LlmExtractionRequest, private val filetreeStr: StringBuilder) : suspend (PromptBuilder) -> Unit {
  override suspend fun invoke(promptBuilder: PromptBuilder) {
    promptBuilder.system(
      """
            |You are Senior Software architect.
            |You will project information from project file tree:
            |You must answer in next format:
            |```
            |${extraction.promptFormat}
            |```
            """.trimMargin()
    )
    // The StringBuilder is turned into text only when this block runs, so anything appended to it
    // before then is included.
    promptBuilder.user(filetreeStr.toString())
  }
}
