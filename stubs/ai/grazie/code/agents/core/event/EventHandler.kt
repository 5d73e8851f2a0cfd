// Stand-in for the AI cloud client library: the handlers of an agent run's events; built with `EventHandler { handleResult(..); onToolCall(..) }`.
package ai.grazie.code.agents.core.event

class EventHandler(val resultHandlers: List<ResultHandler>, val toolCallListeners: List<ToolCallListener>) {
  class Builder {
    internal val resultHandlers = ArrayList<ResultHandler>()
    internal val toolCallListeners = ArrayList<ToolCallListener>()

    fun handleResult(handler: ResultHandler) {
      resultHandlers.add(handler)
    }

    fun onToolCall(listener: ToolCallListener) {
      toolCallListeners.add(listener)
    }
  }

  companion object {
    operator fun invoke(build: Builder.() -> Unit): EventHandler =
      Builder().apply(build).let { EventHandler(it.resultHandlers, it.toolCallListeners) }
  }
}
