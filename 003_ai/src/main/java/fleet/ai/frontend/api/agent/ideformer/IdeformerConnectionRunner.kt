/*
 * Runs a caller block with a connection built on a message channel; whether the block returns,
 * throws or is cancelled, the job is cancelled and the channel closed.
 */
package fleet.ai.frontend.api.agent.ideformer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

private suspend fun <T> runIdeformerConnection(
  scope: CoroutineScope,
  job: Job,
  messages: Channel<IdeformerMessage>,
  block: suspend CoroutineScope.(IdeformerConnection) -> T,
): T =
  try {
    scope.block(IdeformerConnection(messages))
  } finally {
    job.cancel()
    messages.close()
  }
