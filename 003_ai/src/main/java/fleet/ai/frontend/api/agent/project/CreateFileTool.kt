/*
 * Lets the agent add an empty file to an AiProject. The path must be new, so it is rejected if it
 * already appears in content. The path is then registered as a leaf through addPath, and the
 * returned project maps that path to an empty string.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.AiAgentTool
import fleet.common.ai.AiProject
import fleet.common.ai.addPath
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

internal object CreateFileTool : AiAgentTool<CreateFileTool.Arguments, AiProject> {
  override val name: String = "Create_file"

  override val description: String =
    "Creates file on the filesystem"

  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  @Serializable
  data class Arguments(
    @Description(text = "Path of the file including file name with extension")
    val path: String,
  ) : ToolArguments

  override suspend fun evaluate(context: AiProject, arguments: Arguments): AiProject {
    // check throws IllegalStateException on a duplicate path, so an existing file's text is never
    // overwritten with "".
    check(!context.content.containsKey(arguments.path)) { "File on path '${arguments.path}' already exists" }
    // content is rebuilt from the original context rather than newContext, so the result's content
    // is the old map plus this one empty entry.
    return context.addPath(
      path = arguments.path,
      isLeaf = true,
    ).let { newContext -> newContext.copy(content = context.content + (arguments.path to "")) }
  }

}
