/*
 * Schema-described agent tool whose suspending evaluate combines a context with typed arguments
 * and returns a context.
 */
package fleet.ai.frontend.api

import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.cloud.common.llm.ToolSchemaDescription

interface AiAgentTool<Arguments : ToolArguments, Context> : ToolSchemaDescription<Arguments> {
  suspend fun evaluate(context: Context, arguments: Arguments): Context
}
