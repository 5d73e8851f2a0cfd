/*
 * Tool arguments that carry a motivation string besides whatever ToolArguments defines.
 */
package fleet.ai.frontend.functions

import fleet.ai.cloud.common.llm.ToolArguments

internal interface AiArgumentsWithMotivation : ToolArguments {
  val motivation: String
}
