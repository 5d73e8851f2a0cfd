// Stand-in for the AI cloud client library: the tools an agent may call, by stage; built with `ToolRegistry { stage { tool(x) } }`.
package ai.grazie.code.agents.core.tools

class ToolRegistry(val stages: List<ToolStage>) {
  fun findTool(name: String): Tool<*, *>? = stages.firstNotNullOfOrNull { stage -> stage.tools.firstOrNull { it.name == name } }

  class Builder {
    internal val stages = ArrayList<ToolStage>()

    fun stage(name: String = "default", build: StageBuilder.() -> Unit) {
      stages.add(ToolStage(name, StageBuilder().apply(build).tools))
    }
  }

  class StageBuilder {
    internal val tools = ArrayList<Tool<*, *>>()

    fun tool(tool: Tool<*, *>) {
      tools.add(tool)
    }
  }

  companion object {
    operator fun invoke(build: Builder.() -> Unit): ToolRegistry = ToolRegistry(Builder().apply(build).stages)
  }
}
