/*
 * Runs an IdeFormer agent as a chat function tool. The chat passes in a prompt. evaluate gets the
 * Grazie cloud configuration, opens an HTTP client, and then opens an agent connection built from
 * the subclass's tool registry and agent setup. It reads the connection's messages in order: each
 * tool-call message goes to processToolCall, and the first result message ends the loop and
 * becomes the chat message that is returned.
 */
package fleet.ai.frontend.api.agent.ideformer

import ai.grazie.code.agents.core.tools.ToolRegistry
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgent
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgentConfig
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.unwrap
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

abstract class IdeformerAgentTool<Agent : IdeFormerAgent, AgentConfiguration : IdeFormerAgentConfig> : AiFunctionTool<IdeformerAgentTool.Arguments> {
  @Serializable
  data class Arguments(
    @Description("A prompt provided by the chat to delegate a specific request or task to the agent")
    val prompt: String,
  ) : ToolArguments

  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  /**
   * evaluate calls both factories again on every run, so each connection gets a new registry and a
   * new configured agent.
   */
  protected abstract fun createToolRegistry(): ToolRegistry
  protected abstract fun configureAgent(): ConfiguredAgent<Agent, AgentConfiguration>

  override suspend fun evaluate(
    arguments: Arguments,
    model: LLMProfileID?,
  ): TasksChatMessage? {
    return withIdeformer { address ->
      val config = unwrap(obtainGrazieCloudConfiguration())
      withActiveGrazieConfiguration(config) { configuration ->
        withIdeformerHttpClient(configuration, address) { client ->
          withIdeformerConnection(
            client,
            createToolRegistry(),
            configureAgent(),
            arguments.prompt,
          ) { connection ->
            // Handle tool calls until the agent reports its result
            for (message in connection.messages) {
              // A ResultReceived message returns from the withIdeformerConnection lambda, so any
              // messages after it are never read.
              when (message) {
                is IdeformerMessage.ToolCalled -> processToolCall(message)
                is IdeformerMessage.ResultReceived -> return@withIdeformerConnection processResult(message)
              }
            }
            // This runs when the channel ends without sending a result; error throws an
            // IllegalStateException out of evaluate.
            error("Connection was closed before result was received")
          }
        }
      }
    }
  }

  /**
   * By default tool calls are ignored; the loop waits for this suspend call before it reads the
   * next message.
   */
  protected open suspend fun processToolCall(message: IdeformerMessage.ToolCalled) {}
  /**
   * By default the result message's toString text is wrapped in a FunctionResponse.
   */
  protected open fun processResult(message: IdeformerMessage.ResultReceived): TasksChatMessage =
    FunctionResponse(message.toString())
}
