/*
 * Base for locally run agents that keeps their state in a flow, starting as in progress with the
 * initial data. requestLLM streams a prompt through a Grazie client, gathering the reply text and
 * the function-call history. The updateData and update helpers rewrite the state atomically, and
 * their callback forms also report the new state.
 */
package fleet.ai.frontend.api.agent.common

import ai.grazie.code.agents.AgentId
import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState
import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.common.Prompt
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.util.UID
import fleet.util.async.catching

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

abstract class AiAgentLocalBase<Data : Any>(
  override val id: AgentId,
  val token: GrazieCloudConfiguration,
  val initialState: Data,
  override val sessionId: UID? = null,
  val reporter: AiReports.AiReporter? = null
) : AiAgentClient<Data, CoroutineScope> {
  /**
   * Observers see an in-progress state with the initial data and empty progress text before any
   * update.
   */
  override val state: MutableStateFlow<AiAgentState<Data>> = MutableStateFlow(AiAgentState.InProgress(initialState, ""))

  suspend fun requestLLM(
    prompt: Prompt,
    throttle: Duration = 0.seconds,
    onUpdate: suspend (String) -> Unit = {}
  ): Result<Pair<String, List<LLMChatMessage>>> = catching {
    val message = StringBuilder()
    val history = mutableListOf<LLMChatMessage>()
    // The clock starts at call time, so with a nonzero throttle the first chunk is reported only
    // after that interval.
    var last = TimeSource.Monotonic.markNow()

    // Calls and responses are recorded as assistant and function messages in arrival order, task
    // calls are ignored, and an error event throws through error(), ending collection.
    withGrazieClient(token) { client ->
      callLLMWithFunctions(client, prompt, sessionId = sessionId, reporter = reporter).collect {
        when (it) {
          is AiStreamEvent.AiFunctionEvent.AiFunctionCall -> history.add(LLMChatAssistantMessage(null, LLMChatAssistantMessage.FunctionCallResponse(it.function.name, it.arguments.toString())))
          is AiStreamEvent.AiFunctionEvent.AiFunctionResponse -> history.add(LLMChatFunctionMessage(it.function.name, it.resultOrError))
          is AiStreamEvent.AiMessage -> {
            message.append(it.message)
            // report the partial message at most once per throttle interval
            if (last.elapsedNow() > throttle) {
              last = TimeSource.Monotonic.markNow()
              // Chunks inside the interval are only accumulated, so the tail of the reply may
              // never reach onUpdate; the return value holds the full text.
              onUpdate(message.toString())
            }
          }
          is AiStreamEvent.AiTaskCall -> {}
          is AiStreamEvent.Error -> error(it.message())
        }
      }
    }
    message.toString() to history
  }

  fun MutableStateFlow<AiAgentState<Data>>.updateData(block: (Data) -> Data): AiAgentState<Data> {
    // update retries under contention, so block may run more than once.
    update { it.copy(block(it.data)) }
    return value
  }

  suspend fun AiAgentClient.Callback<Data>.updateData(block: (Data) -> Data) = onUpdate(state.updateData(block))

  /**
   * JvmName avoids clashes with the member extensions, which compile to the same JVM parameter
   * lists.
   */
  @JvmName("updateDataOfCallback")
  suspend fun updateData(callback: AiAgentClient.Callback<Data>, block: (Data) -> Data) = callback.updateData(block)

  @JvmName("updateDataOfState")
  fun updateData(state: MutableStateFlow<AiAgentState<Data>>, block: (Data) -> Data): AiAgentState<Data> = state.updateData(block)

  /**
   * Replaces the state by what [block] makes of the current data and reports the new state to
   * [callback].
   */
  suspend fun update(callback: AiAgentClient.Callback<Data>, block: (Data) -> AiAgentState<Data>): AiAgentState<Data> {
    // The callback receives exactly the state that updateAndGet stored.
    val newState = state.updateAndGet { block(it.data) }
    callback.onUpdate(newState)
    return newState
  }
}
