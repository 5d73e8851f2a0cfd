/*
 * Fills a prompt that asks the model to list the project's libraries as name:version lines,
 * sending a fixed system instruction followed by the given file contents as the user message.
 */
package fleet.ai.frontend.api.workspace

import fleet.ai.common.PromptBuilder
import fleet.ai.common.system
import fleet.ai.common.user

internal class LibrariesPromptBlock(private val filesContent: String) : suspend (PromptBuilder) -> Unit {
  override suspend fun invoke(promptBuilder: PromptBuilder) {
    promptBuilder.system(
      """
        You are Senior Software architect.
        You will extract libraries used in the project from provided files.
        You must answer in next format:
        ```libraries
        library_name1:version
        library_name2:version
        ```
        """.trimIndent()
    )
    promptBuilder.user(filesContent)
  }
}
