/*
 * Describes what a tool exposes for schema generation and argument decoding.
 */
package fleet.ai.cloud.common.llm

import kotlinx.serialization.KSerializer

interface ToolSchemaDescription<C : ToolArguments> {
  val serializer: KSerializer<C>
  val name: String
  val description: String
}
