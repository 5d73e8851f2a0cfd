package fleet.ai.frontend.api.agent.ideformer

import ai.grazie.code.agents.core.event.ResultHandler
import kotlinx.coroutines.channels.Channel

/**
 * Forwards each result string from the agent into the shared message channel as a ResultReceived
 * message.
 */
class IdeformerResultHandler(
  private val messages: Channel<IdeformerMessage>,
) : ResultHandler {
  override suspend fun handle(value: String) {
    messages.send(IdeformerMessage.ResultReceived(value))
  }
}
