// Stand-in for the AI cloud client library: how a tool is described to a model: name, description and parameters.
package ai.grazie.code.agents.core.tools

data class ToolDescriptor(
  val name: String,
  val description: String,
  val requiredParameters: List<ToolParameterDescriptor> = emptyList(),
  val optionalParameters: List<ToolParameterDescriptor> = emptyList(),
)
