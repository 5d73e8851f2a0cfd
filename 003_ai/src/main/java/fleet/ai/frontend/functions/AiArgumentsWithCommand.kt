/*
 * Tool arguments that carry a command string besides whatever ToolArguments defines.
 */
package fleet.ai.frontend.functions

import fleet.ai.cloud.common.llm.ToolArguments

internal interface AiArgumentsWithCommand : ToolArguments {

  val command: String
}
