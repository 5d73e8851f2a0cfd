// Stand-in for the HTTP client library's engine (io.ktor.client.engine.HttpClientEngine): what opens a connection.
package io.ktor.client.engine

import io.ktor.websocket.Frame
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import java.net.URI

interface HttpClientEngine {
  /** Opens a web socket to [uri] and runs [session] on its frames; fails when the connection or the handshake fails. */
  suspend fun webSocket(
    uri: URI,
    headers: List<Pair<String, String>>,
    connectTimeoutMillis: Long?,
    session: suspend (incoming: ReceiveChannel<Frame>, outgoing: SendChannel<Frame>) -> Unit,
  )
}
