// Stand-in for the AI cloud client library: the type of a tool parameter.
package ai.grazie.code.agents.core.tools

sealed class ToolParameterType(val name: kotlin.String) {
  object String : ToolParameterType("string")
  object Integer : ToolParameterType("integer")
  object Float : ToolParameterType("number")
  object Boolean : ToolParameterType("boolean")
}
