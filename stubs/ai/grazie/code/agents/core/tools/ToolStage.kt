// Stand-in for the AI cloud client library: a named group of the tools an agent may call.
package ai.grazie.code.agents.core.tools

class ToolStage(val name: String, val tools: List<Tool<*, *>>)
