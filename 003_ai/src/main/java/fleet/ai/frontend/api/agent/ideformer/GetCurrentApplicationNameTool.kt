/*
 * Exposes an AI function tool that logs the caller's stated motivation and answers with a fixed
 * application name, without looking anything up at runtime.
 */
package fleet.ai.frontend.api.agent.ideformer

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage

import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.FunctionResponse

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * One of the IDE Former's tools, which provides the current application name.
 */
internal object GetCurrentApplicationNameTool : AiFunctionTool<GetCurrentApplicationNameTool.Arguments> {
  /**
   * The name under which this tool is offered to the model, so changing it changes what the model
   * has to call.
   */
  override val name: String = "get-current-application-name"
  override val description: String =
    """Get the name of the currently running application.
       |Call this function if you need to get the current application name.""".trimMargin()
  /**
   * The tool framework uses this serializer to decode the Arguments payload, so it must stay tied
   * to the Arguments class below.
   */
  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  @Serializable
  data class Arguments(
    @Description("Motivation to run this function")
    val motivation: String,
  ) : ToolArguments

  /**
   * The model parameter is ignored and the reply text is constant; apart from the response, the
   * only effect is the info log line.
   */
  override suspend fun evaluate(arguments: Arguments, model: LLMProfileID?): TasksChatFunctionResponseMessage {
    IdeFormer.logger.info("Motivation: ${arguments.motivation}")
    return FunctionResponse("Current application name is Fleet")
  }
}
