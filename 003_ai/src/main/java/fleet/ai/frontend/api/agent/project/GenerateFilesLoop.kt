/*
 * Asks the LLM for files and reads each fenced code snippet in the reply as one file, using the
 * snippet's language tag as its path. Snippets with unrequested paths or failed validation are
 * recorded as errors. When errors remain or files are missing, the reply and the error list are
 * added to the conversation for another attempt. Files accepted in earlier attempts are kept.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.common.Prompt
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.patcher.IntermediateChunk
import fleet.ai.frontend.patcher.buildIntermediateChunks
import fleet.common.ai.AiProjectFile
import kotlinx.coroutines.CoroutineScope

private class GenerateFilesLoop(
  private val prompt: Prompt,
  private val requestPaths: List<String>,
  private val validate: (AiProjectFile) -> Result<AiProjectFile>,
) : suspend (CoroutineScope) -> Map<String, AiProjectFile> {
  // Requests the files from the LLM and validates them, for up to three attempts.
  override suspend fun invoke(scope: CoroutineScope): Map<String, AiProjectFile> {
    val files = mutableMapOf<String, AiProjectFile>()
    val errors = mutableListOf<String>()
    val history = prompt.messages.toMutableList()
    for (retry in 0 until 3) {
      // A failed request throws here at once and is not retried.
      val response = requestLlmSync(prompt.copy(messages = history.toList())).getOrThrow()
      errors.clear()
      for (chunk in buildIntermediateChunks(response).filterIsInstance<IntermediateChunk.CodeSnippet>()) {
        val filePath = chunk.language ?: ""
        // The name is the text after the last slash, so src/Main.kt gives Main.kt. A snippet
        // without a tag gets an empty path.
        val file = AiProjectFile(filePath.substringAfterLast('/'), filePath, chunk.content)
        val validation = validate(file)
        val errorMessage = validation.exceptionOrNull()?.message
        // The path check takes precedence, so an unrequested file is reported as such even when
        // its validation also failed.
        if (filePath !in requestPaths) {
          errors += "File path '${filePath}' was not requested"
        }
        else if (errorMessage != null) {
          errors += errorMessage
        }
        else {
          files[filePath] = validation.getOrThrow()
        }
      }
      // Success requires an error-free attempt and as many stored paths as requested paths.
      if (errors.isEmpty() && files.size == requestPaths.size) {
        return files
      }
      if (errors.isEmpty()) {
        val processedFilterList = files.keys
        errors += "Files missing: ${(requestPaths.toSet() - processedFilterList).joinToString(", ")}"
      }
      history.add(AiChatAssistantMessage(response))
      // The error list is embedded through its toString, as in [a, b].
      history.add(AiChatUserMessage("Fix errors\n$errors"))
    }
    // Reached after three attempts, reporting only the last attempt's errors.
    error("Failed to generate files: ${errors.joinToString()}")
  }
}
