/*
 * Lets the agent add a folder by passing the path to addPath with isLeaf false. Unlike file
 * creation, it does no duplicate check and adds no content entry.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.AiAgentTool
import fleet.common.ai.AiProject
import fleet.common.ai.addPath
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

internal object CreateFolderTool : AiAgentTool<CreateFolderTool.Arguments, AiProject> {
  override val name: String = "Create_folder"

  override val description: String =
    "Creates folder (and all folders on the path) on the filesystem"

  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  @Serializable
  data class Arguments(
    @Description(text = "Path of the folder")
    val path: String,
  ) : ToolArguments

  /**
   * The project returned by addPath is the result as is, so repeated or nested paths are handled
   * only by addPath.
   */
  override suspend fun evaluate(context: AiProject, arguments: Arguments): AiProject =
    context.addPath(
      path = arguments.path,
      isLeaf = false,
    )
}
