// Stand-in for the AI cloud client library: an agent driven by a remote model; it sends the task, runs the tools the answer asks for on its data and sends their results back, until a result or an error comes.
package ai.grazie.code.agents

import ai.grazie.llm.tools.LLMAgentTool
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.task.exec.TaskCall
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.UUID

/**
 * Runs the agent as a loop of requests: an INIT message with the agent id and the history's texts,
 * then one OBSERVATION per tool call until an ERROR or RESULT answer ends it. Each new state goes
 * to [state] before the callback, and an unknown tool fails without stopping the loop.
 */
abstract class AiAgentClientBase<Data, Context>(
  override val id: AgentId,
  override val state: MutableStateFlow<AiAgentState<Data>>,
  val tools: List<LLMAgentTool<Data>>,
) : AiAgentClient<Data, Context> {
  abstract suspend fun request(message: AgentMessage): AgentMessage

  abstract suspend fun createAiTask(message: AgentMessage): TaskCall

  fun String.fromJson(): AgentMessage = AgentMessage.fromJson(this)

  override suspend fun run(history: List<LLMChatMessage>, callback: AiAgentClient.Callback<Data>): AiAgentState<Data> {
    val session = (sessionId?.toString() ?: UUID.randomUUID().toString())
    var message = AgentMessage(session, AgentMessageType.INIT, buildJsonObject {
      put("agent", id.id)
      put("history", history.joinToString("\n") { it.content.orEmpty() })
    })
    while (true) {
      val answer = request(message)
      when (answer.type) {
        AgentMessageType.ERROR -> return update(callback, AiAgentState.Error(answer.title ?: "Error", answer.message ?: "", state.value.data))
        AgentMessageType.RESULT -> return update(callback, AiAgentState.Completed(state.value.data))
        else -> {
          val toolName = answer.content["tool"]?.jsonPrimitive?.contentOrNull
          val tool = tools.firstOrNull { it.name == toolName }
          val result: Result<*> = tool?.doEval(state.value.data, answer.content["arguments"]?.jsonObject ?: JsonObject(emptyMap()))
                                  ?: Result.failure<Unit>(IllegalArgumentException("Unknown tool '$toolName'"))
          @Suppress("UNCHECKED_CAST")
          result.getOrNull()?.let { update(callback, AiAgentState.InProgress(it as Data, toolName.orEmpty())) }
          message = AgentMessage(session, AgentMessageType.OBSERVATION, buildJsonObject {
            put("tool", JsonPrimitive(toolName))
            put("result", result.fold({ "OK" }, { it.message ?: it.toString() }))
          })
        }
      }
    }
  }

  private suspend fun update(callback: AiAgentClient.Callback<Data>, newState: AiAgentState<Data>): AiAgentState<Data> {
    state.value = newState
    callback.onUpdate(newState)
    return newState
  }
}
