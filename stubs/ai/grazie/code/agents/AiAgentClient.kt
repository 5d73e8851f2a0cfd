// Stand-in for the AI cloud client library: an agent that runs over a chat history and reports its state to a callback.
package ai.grazie.code.agents

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.util.UID
import kotlinx.coroutines.flow.MutableStateFlow

interface AiAgentClient<Data, Context> {
  val id: AgentId
  val sessionId: UID? get() = null
  val state: MutableStateFlow<AiAgentState<Data>>

  suspend fun run(history: List<LLMChatMessage>, callback: Callback<Data>): AiAgentState<Data>

  fun interface Callback<Data> {
    suspend fun onUpdate(state: AiAgentState<Data>)
  }
}
