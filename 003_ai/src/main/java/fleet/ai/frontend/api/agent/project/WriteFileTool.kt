/*
 * An agent tool that replaces the text of a file already in the project's content. The model
 * supplies a path and new text, unknown paths are rejected, and a new project is built with
 * addPath and then copy.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.AiAgentTool
import fleet.common.ai.AiProject
import fleet.common.ai.addPath
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

object WriteFileTool : AiAgentTool<WriteFileTool.Arguments, AiProject> {
  @Serializable
  data class Arguments(
    @Description(text = "Path of the file including file name with extension")
    val path: String,
    @Description(text = "Content of the file")
    val content: String,
  ) : ToolArguments

  override val name: String = "Write_file"
  override val description: String = "Writes to existing file on the filesystem"
  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  override suspend fun evaluate(context: AiProject, arguments: Arguments): AiProject {
    return with(arguments) {
      if (path !in context.content)
        error("File on path '${path}' doesn't exist, it should be crated first")

      // The pair replaces the text stored under that path; the new content map comes from the
      // original context, not from the addPath result.
      context
        .addPath(path, true)
        .copy(content = context.content + (path to content))
    }
  }
}
