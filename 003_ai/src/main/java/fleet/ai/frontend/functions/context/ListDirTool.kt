/*
 * Lists one directory for a model tool call. The raw path string is decoded into a file address,
 * and an incomplete address is completed by guessing. The directory is then read through the
 * filesystem registered for that address's host. process returns one 'd name' or 'f name' line per
 * entry, and create turns the same arguments into a progress chunk. Both decode the path the same
 * way, but process throws where create returns null.
 */
package fleet.ai.frontend.functions.context

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.LLMGeneratedFileAddress
import fleet.ai.common.decodeFileAddress
import fleet.ai.common.guessCompleteAddress
import fleet.ai.common.relativeToRoot
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress
import fleet.ai.frontend.api.internal.ChatMessageChunk.Function.PersistentProgress.PersistentProgressType
import fleet.api.isDirectory
import fleet.common.topology.Filesystem
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

object ListDirTool : AiToolProgressChunkProducer<ListDirTool.Arguments>() {
  @Serializable
  data class Arguments(
    @Description("absolute path to a directory that ALWAYS starts with scheme fleet-file:// and ALWAYS contains 'hostId' as the host of the URL and 'root' as a URL parameter.")
    val absolutePath: String
  ): ToolArguments

  override val name: String = "list-directory"
  override val description: String = "List directory contents: '[d|f] file_name'. (f – file, d – directory)"
  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  /**
   * Wraps a bare path in Arguments and delegates to process, so any exception thrown there reaches
   * the caller.
   */
  suspend fun doEvalSafe(absolutePath: String, model: LLMProfileID?): TasksChatFunctionResponseMessage {
    return process(Arguments(absolutePath), model)
  }

  override suspend fun process(
    arguments: Arguments, model: LLMProfileID?): TasksChatFunctionResponseMessage
  {
    val absolutePath = arguments.absolutePath
    // An incomplete address with no guessed completion, or a string that cannot be parsed, makes
    // error() throw IllegalStateException naming the original path.
    val filePath = decodeFileAddress(absolutePath)
    val fileAddress = when (filePath) {
      is LLMGeneratedFileAddress.Incomplete -> {
        filePath.guessCompleteAddress()?.fileAddress
        ?: error("Unable to find $absolutePath")
      }
      is LLMGeneratedFileAddress.Complete -> {
        filePath.fileAddress
      }
      is LLMGeneratedFileAddress.ParsingError -> {
        error("Unable to parse: $absolutePath")
      }
    }
    val vfs = Filesystem.lookup(fileAddress.hostId) ?: error("Filesystem is not available")
    // A failed listing is rethrown by getOrThrow.
    val result = vfs.listDirectory(fileAddress.path, limit = true).getOrThrow()
    // Directories first, each group ordered by name
    val content = result
      .sortedBy { it.name }
      .sortedBy { !it.isDirectory }
      .joinToString("\n", prefix = "$absolutePath:\n") { if (it.isDirectory) "d ${it.name}" else "f ${it.name}" }
    // The sorting below works because sortedBy is stable: sorting by !isDirectory (false before
    // true) after sorting by name keeps names in order within each group. The text starts with the
    // path exactly as the model sent it, e.g. '<path>:' then 'd main' then 'f a.txt'.
    return FunctionResponse(content)
  }

  /**
   * Unresolvable addresses yield null here instead of throwing; the label shows the path relative
   * to its workspace root, or the full address when relativeToRoot returns null.
   */
  override fun create(arguments: Arguments): PersistentProgress? {
    val absolutePath = arguments.absolutePath
    val filePath = decodeFileAddress(absolutePath)
    val fileAddress = when (filePath) {
      is LLMGeneratedFileAddress.Incomplete -> {
        filePath.guessCompleteAddress()?.fileAddress ?: return null
      }
      is LLMGeneratedFileAddress.Complete -> {
        filePath.fileAddress
      }
      is LLMGeneratedFileAddress.ParsingError -> {
        return null
      }
    }
    return PersistentProgress("Listing directory…\n${fileAddress.relativeToRoot()?.joinToString() ?: fileAddress}",
                              false,
                              PersistentProgressType.Searching)
  }
}
