package fleet.ai.frontend.testspark.api

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage

import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.FunctionResponse

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
object GetDirectoriesTool : AiFunctionTool<GetDirectoriesTool.Arguments> {

  override val name: String = "get-directories"

  @Serializable
  data class Arguments(@Description(
    "The absolute path to a subdirectory within the project. This path must not be the project's root directory.") val directoryPath: String) : ToolArguments

  override val description =
    """
    This function finds and returns the deepest directory paths within a directory tree, up to a maximum depth specified by 4.
    It uses Depth-First Search (DFS) to explore the directories.
    Note that it won't return anything if the input is the root directory of the project.
    Use this function when you need to obtain the deepest directory paths, but no deeper than 4.
    """.trimIndent()

  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  /**
   * The model profile is not used; the listing depends only on directoryPath and is returned as
   * this tool's function response.
   */
  override suspend fun evaluate(arguments: Arguments, model: LLMProfileID?): TasksChatFunctionResponseMessage {
    val content = getDirectoriesImpl(arguments.directoryPath)
    return FunctionResponse(this, content)
  }
}
