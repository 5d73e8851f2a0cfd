// Stand-in for the HTTP client library's web-socket session (io.ktor.client.plugins.websocket.DefaultClientWebSocketSession): its frames and its own job.
package io.ktor.client.plugins.websocket

import io.ktor.websocket.Frame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.CoroutineContext

class DefaultClientWebSocketSession(
  override val coroutineContext: CoroutineContext,
  val incoming: ReceiveChannel<Frame>,
  val outgoing: SendChannel<Frame>,
) : CoroutineScope
