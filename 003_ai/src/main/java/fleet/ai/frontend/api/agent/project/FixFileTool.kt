/*
 * Registers an agent tool that takes a file path and new content and returns the project produced
 * by addPath on that path, with its content map carrying the supplied text for that path.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.AiAgentTool
import fleet.common.ai.AiProject
import fleet.common.ai.addPath
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Suppress("unused")
internal object FixFileTool : AiAgentTool<FixFileTool.Arguments, AiProject> {

  @Serializable
  data class Arguments(
    @Description("Path of the file including file name with extension")
    val path: String,
    @Description("Fixed and improved content of the file")
    val content: String,
    @Description("Short description of the encountered problem")
    val problem: String,
    @Description("Short description of the applied fix")
    val fix: String,
    @Description("Diff of the fix")
    val fixDiff: String,
  ) : ToolArguments

  override val name: String = "Fix_file"
  override val description: String = "Fixes file content when content was incoherent"
  override val serializer: KSerializer<Arguments> = Arguments.serializer()
  /**
   * Map addition replaces any existing entry under the same path, so a repeated path keeps only
   * the latest content; the map comes from the incoming context, not from addPath's result.
   */
  override suspend fun evaluate(context: AiProject, arguments: Arguments): AiProject =
    context.addPath(arguments.path, true).copy(
      content = context.content + (arguments.path to arguments.content)
    )
}
