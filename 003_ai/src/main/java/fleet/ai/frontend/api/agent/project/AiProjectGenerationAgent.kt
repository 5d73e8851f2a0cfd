/*
 * Sends an agent message to the Grazie cloud as a text AI agent task, reads the first streamed
 * event and turns it into the reply message. Network failures, unparseable text, non-text events
 * and INIT or OBSERVATION replies all become error messages tied to the request's session.
 * Cancellation is rethrown so coroutine cancellation still propagates.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AgentId
import ai.grazie.code.agents.AgentMessage
import ai.grazie.code.agents.AgentMessageType
import ai.grazie.code.agents.AiAgentClientBase
import ai.grazie.code.agents.AiAgentState
import ai.grazie.llm.tools.LLMAgentTool
import ai.grazie.model.task.data.TaskStreamData
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.library.v2.text.TextAIAgentTask
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.common.ai.AiProject
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

internal class AiProjectGenerationAgent(
  private val grazieCloudConfig: GrazieCloudConfiguration,
  agentId: AgentId.ProjectGeneration,
  state: MutableStateFlow<AiAgentState<AiProject>>,
  tools: List<LLMAgentTool<AiProject>>,
) : AiAgentClientBase<AiProject, CoroutineScope>(agentId, state, tools) {
  override suspend fun request(message: AgentMessage): AgentMessage {
    return withGrazieClient(grazieCloudConfig) { grazie ->
      val event: TaskStreamData = try {
        // Only the first stream event is used. If the stream ends with no events, first() throws
        // NoSuchElementException, and neither catch clause handles it.
        grazie.tasksWithStreamData().execute(TextAIAgentTask.default(message.toJson())).first()
      } catch (ce: CancellationException) {
        // Rethrown rather than converted, so a cancelled caller is not handed an error message.
        throw ce
      } catch (ioe: IOException) {
        // The labelled return leaves the client lambda, and this error becomes the result of
        // request.
        return@withGrazieClient AgentMessage.error(
          message.sessionUuid,
          "Network error",
          "Network error",
        )
      }
      when (event) {
        is TaskStreamText -> {
          val result: AgentMessage = try {
            // Any parse failure of the streamed text is reported with the same generic user-facing
            // text.
            event.content.fromJson()
          } catch (e: Exception) {
            return@withGrazieClient AgentMessage.error(
              message.sessionUuid,
              "Parsing problem",
              "Unexpected agent response",
            )
          }
          // Only INIT and OBSERVATION are rejected as replies. Every other parsed type is passed
          // back unchanged.
          if (result.type in listOf(AgentMessageType.INIT, AgentMessageType.OBSERVATION))
            AgentMessage.error(
              message.sessionUuid,
              "Unexpected message type \'${result.type}\'",
              "Unexpected agent response"
            )
          else result
        }
        else -> AgentMessage.error(
          message.sessionUuid,
          "Unexpected event type '${event::class.simpleName}'",
          "Unexpected agent response"
        )
      }
    }
  }

  /**
   * Builds the same task that request executes, from the message's JSON.
   */
  override suspend fun createAiTask(message: AgentMessage): TaskCall {
    return TextAIAgentTask.default(
      message.toJson(),
    )
  }
}
