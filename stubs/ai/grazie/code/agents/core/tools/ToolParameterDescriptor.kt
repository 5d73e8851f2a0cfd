// Stand-in for the AI cloud client library: one parameter of a tool: name, description and type.
package ai.grazie.code.agents.core.tools

data class ToolParameterDescriptor(val name: String, val description: String, val type: ToolParameterType)
