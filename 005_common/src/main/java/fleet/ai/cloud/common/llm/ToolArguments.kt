/*
 * Marker for tool argument types; Empty serves tools that take no arguments.
 */
package fleet.ai.cloud.common.llm

import kotlinx.serialization.Serializable

interface ToolArguments {
  @Serializable
  data object Empty: ToolArguments
}
