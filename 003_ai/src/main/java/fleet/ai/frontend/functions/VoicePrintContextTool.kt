/*
 * Exposes printContextImpl as an AI function tool named "print_context" that takes no arguments
 * and wraps the report text in a FunctionResponse.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage

import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.FunctionResponse

import kotlinx.serialization.KSerializer

object VoicePrintContextTool : AiFunctionTool<ToolArguments.Empty> {
  @OptIn(FrontendOnlyFunction::class)
  override suspend fun evaluate(arguments: ToolArguments.Empty, model: LLMProfileID?): TasksChatMessage {
    return FunctionResponse(
      printContextImpl()
    )
  }

  /**
   * The tool has no parameters, so it uses the serializer for the empty argument type.
   */
  override val serializer: KSerializer<ToolArguments.Empty> = ToolArguments.Empty.serializer()

  override val name: String
    get() = "print_context"

  /**
   * This text tells the model what the tool returns and when to call it.
   */
  override val description: String
    get() = """
Print the UI context of the IDE.
Reports visible UI elements and available contextData keys under current focus.

Call this function if you need to estimate where you can put focus for additional contextDat
or which actions to invoke.
    """.trimIndent()
}
