/*
 * Exposes an IDE action runner to the chat model as the "invoke_action" tool. The serializer
 * decodes the model's call, an action id plus optional typed text, into Arguments. evaluate hands
 * these to invokeActionImpl and wraps its result in a FunctionResponse. The description of
 * actionId is produced at runtime by ActionIdDescriptionProvider, so the list of ids shown to the
 * model comes from getVoiceActionSchema.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.FunctionResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

object VoiceInvokeActionTool : AiFunctionTool<VoiceInvokeActionTool.Arguments> {
  override val name: String
    get() = "invoke_action"

  override val description: String
    get() = """
      Invoke an action inside the IDE.
      Runs a given action and returns whether the call was successful or not.
      
      Call this function if you need to invoke an action to satisfy user request.
      Don't hesitate to invoke this function several times in a row to achieve
      the needed context. For example, to fulfill the request "copy next three lines"
      in an editor, invoke "shift-arrow-down" action three times, then invoke action
      "copy" once.
    """.trimIndent()

  /**
   * Arguments is serializable so the model's call can be decoded into it; typedText defaults to
   * null, so calls that omit it still decode.
   */
  @Serializable
  data class Arguments(
    @property:Description.Dynamic(provider = ActionIdDescriptionProvider::class)
    val actionId: String,
    @property:Description("Text to type. Will be passed as value to 'elnovia.model/typed-text' action context. Optional.")
    val typedText: String? = null,
  ) : ToolArguments

  /**
   * The action list is fetched on every text() call rather than stored, so the description follows
   * whatever getVoiceActionSchema returns at that moment.
   */
  data object ActionIdDescriptionProvider : Description.Provider {
    override fun text(): String {
      return "Id of the action. Available actions: \n\n${getVoiceActionSchema()}"
    }
  }

  override val serializer: KSerializer<VoiceInvokeActionTool.Arguments> = Arguments.serializer()

  override suspend fun evaluate(arguments: VoiceInvokeActionTool.Arguments,
                                model: LLMProfileID?): TasksChatMessage {
    // Both arguments are passed through unchanged, so a missing typedText reaches invokeActionImpl
    // as null.
    return FunctionResponse(invokeActionImpl(arguments.actionId, arguments.typedText))
  }
}
