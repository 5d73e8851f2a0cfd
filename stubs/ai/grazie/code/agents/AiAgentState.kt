// Stand-in for the AI cloud client library: the state of an agent run (in progress, completed or failed), with the data it works on.
package ai.grazie.code.agents

sealed class AiAgentState<T> {
  abstract val data: T

  /** The same state over other data. */
  abstract fun copy(data: T): AiAgentState<T>

  data class InProgress<T>(override val data: T, val progressTitle: String = "", val progressMessage: String = "") : AiAgentState<T>() {
    override fun copy(data: T): AiAgentState<T> = InProgress(data, progressTitle, progressMessage)
  }

  data class Completed<T>(val result: T, val nextPossibleActions: List<Any> = emptyList()) : AiAgentState<T>() {
    override val data: T get() = result
    override fun copy(data: T): AiAgentState<T> = Completed(data, nextPossibleActions)
  }

  data class Error<T>(val type: String, val message: String, override val data: T, val error: String? = null) : AiAgentState<T>() {
    constructor(data: T, error: Throwable) : this(error::class.simpleName ?: "Error", error.message ?: "", data, error.stackTraceToString())

    /** The details of the failure (a stack trace), for a debug view. */
    val debugInfo: String? get() = error

    override fun copy(data: T): AiAgentState<T> = Error(type, message, data, error)
  }
}
