/*
 * An agent tool that takes a file path from the model and fails unless the project's content
 * already holds that path. Otherwise it returns the project produced by addPath with that path and
 * true.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.AiAgentTool
import fleet.common.ai.AiProject
import fleet.common.ai.addPath
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

object ValidateFileTool : AiAgentTool<ValidateFileTool.Arguments, AiProject> {
  @Serializable
  data class Arguments(
    @Description(text = "Path of the file including file name with extension")
    val path: String,
  ) : ToolArguments

  override val name: String = "Validate_file"
  override val description: String = "Marks file content as checked and valid"
  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  override suspend fun evaluate(context: AiProject, arguments: Arguments): AiProject {
    // error throws IllegalStateException, so an unknown path ends the call with no project
    // returned.
    if(arguments.path !in context.content)
      error("File on path '${arguments.path}' is not exists")

    return context.addPath(arguments.path, true)
  }
}
