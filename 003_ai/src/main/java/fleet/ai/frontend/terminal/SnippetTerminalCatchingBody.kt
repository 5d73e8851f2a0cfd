package fleet.ai.frontend.terminal

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [body] for [tab] in the scope of [catching] and returns its [Result].
 */
internal suspend fun snippetTerminalCatchingBody(body: suspend CoroutineScope.(AiAssistantTabEntity) -> Unit, tab: AiAssistantTabEntity): Result<Unit> {
  // The catching scope becomes the receiver of body, and tab its argument.
  return catching { body.invoke(this, tab) }
}
