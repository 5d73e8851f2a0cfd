/*
 * Tool contract: evaluate runs typed arguments with an optional model and may return no chat
 * message.
 */
package fleet.ai.cloud.common.llm

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage

interface AiFunctionTool<Arguments: ToolArguments>: ToolSchemaDescription<Arguments> {
  suspend fun evaluate(arguments: Arguments, model: LLMProfileID?): TasksChatMessage?
}
