/*
 * Opens a Ktor client web socket to a URL and runs a caller's body against a Transport of
 * WebSocketMessage values built from that socket's frames. ktorWebSocket builds an HttpClient with
 * WebSockets installed, adds query parameters and headers, and turns off the request and socket
 * timeouts. It then passes the session to ktorWebSocketSession, which links frames and messages
 * through channels. When the body ends, the outgoing side is closed with any failure cause and the
 * client is closed; failures other than cancellation come out as TransportDisconnectedException.
 */
package fleet.rpc.ktor

import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.SocketStats
import fleet.rpc.core.Transport
import fleet.rpc.core.TransportDisconnectedException
import fleet.rpc.core.WebSocketMessage
import fleet.rpc.core.websocketTransportFactory
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.timeout
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.Frame
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.launch
import kotlin.time.TimeSource
import kotlin.time.measureTimedValue

/**
 * 1024 * 1024 * 2 is 2,097,152 bytes, the largest frame the WebSockets plugin will accept.
 */
private const val BUFFER_SIZE_BYTES = 1024 * 1024 * 2

const val workspaceSecretParameterName = "workspace-secret"

suspend fun HttpClientEngine.ktorWebSocket(
  url: String,
  urlParameters: Map<String, String> = emptyMap(),
  httpHeaders: Map<String, String> = emptyMap(),
  stats: SocketStats? = null,
  body: suspend CoroutineScope.(Transport<WebSocketMessage>) -> Unit,
) {
  // Only the client's construction is timed here; the duration goes to the debug log below.
  return measureTimedValue {
    HttpClient(this) {
      // With expectSuccess, a failed handshake response throws, and the catch below turns that
      // into TransportDisconnectedException.
      expectSuccess = true
      install(HttpTimeout)
      install(WebSockets.Plugin, ktorWebSocketPluginConfig(stats, url))
    }
  }.let { (client, measureTime) ->
    KtorTransport.logger.debug { "HttpClient instantiated ($measureTime)" }
    try {
      KtorTransport.logger.info { "Connecting to $url" }
      val t = TimeSource.Monotonic.markNow()
      client.webSocket(
        urlString = url,
        request = {
          urlParameters.forEach { (key, value) ->
            this.url.parameters.append(key, value)
          }
          httpHeaders.forEach { (name, value) ->
            headers.append(name, value)
          }
          timeout(ktorWebSocketTimeoutConfig)
        }
      ) {
        val elapsed = t.elapsedNow()
        KtorTransport.logger.info { "Connected to $url (${elapsed.inWholeMilliseconds}ms)" }
        try {
          // consume cancels the frame channel however this block exits, so no frames are left
          // unread after the body.
          incoming.consume {
            // outgoing is closed with the failure cause, if any
            val outgoingChannel = outgoing
            var cause: Throwable? = null
            try {
              coroutineScope {
                ktorWebSocketSession(this@webSocket, url, body)
              }
            }
            catch (e: Throwable) {
              // The cause is kept so the finally can close outgoing with it, then rethrown so the
              // failure still reaches the outer catches.
              cause = e
              throw e
            }
            finally {
              outgoingChannel.close(cause)
            }
          }
        }
        finally {
          // Cancelling the session scope stops its remaining coroutines once the body is done.
          cancel()
        }
      }
    }
    catch (ex: CancellationException) {
      // This catch comes before the Throwable one, so cancellation is rethrown unchanged and not
      // wrapped as a disconnect.
      KtorTransport.logger.trace(ex) { "webSocket($url) interrupted by CancellationException" }
      client.close()
      throw ex
    }
    catch (e: Throwable) {
      KtorTransport.logger.trace(e) { "Leaving webSocket($url) with ${TransportDisconnectedException::class.simpleName}" }
      client.close()
      throw TransportDisconnectedException("Connection failed ($url)", e)
    }
    // Reached only on normal exit; each catch above closes the client on its own path.
    client.close()
    KtorTransport.logger.trace { "Leaving webSocket($url)" }
  }
}

/**
 * The factory supplies socket stats and body on each connect, and it reuses the same URL,
 * parameters and headers every time.
 */
fun HttpClientEngine.ktorTransportFactory(
  url: String,
  urlParameters: Map<String, String> = emptyMap(),
  headers: Map<String, String> = emptyMap(),
): FleetTransportFactory = websocketTransportFactory { socketStats, body ->
  ktorWebSocket(url, urlParameters, headers, socketStats, body)
}

internal object KtorTransport {
  val logger: KLogger = KLoggers.logger(KtorTransport::class)
}

/**
 * Frames up to the transport buffer size pass.
 */
internal fun ktorWebSocketPluginConfig(stats: SocketStats?, url: String): WebSockets.Config.() -> Unit = {
  maxFrameSize = BUFFER_SIZE_BYTES.toLong()
  KtorTransport.logger.debug { "WebSockets configured for $url (stats: ${stats != null})" }
}

/**
 * A web socket lives as long as its session, so no request or socket timeout applies to it.
 */
internal val ktorWebSocketTimeoutConfig: HttpTimeoutConfig.() -> Unit = {
  requestTimeoutMillis = null
  socketTimeoutMillis = null
}

/**
 * Hands the body a transport whose messages are the session's frames, text as text and binary as
 * binary; the frame readers stop when the body returns.
 */
internal suspend fun CoroutineScope.ktorWebSocketSession(
  session: DefaultClientWebSocketSession,
  url: String,
  body: suspend CoroutineScope.(Transport<WebSocketMessage>) -> Unit,
) {
  val incoming = produce {
    // Ping, pong and close frames hit continue and are never sent to the body.
    for (frame in session.incoming) send(when (frame) {
      is Frame.Text -> WebSocketMessage.Text(frame.text)
      is Frame.Binary -> WebSocketMessage.Binary(frame.data)
      else -> continue
    })
  }
  // This rendezvous channel makes each send from the body suspend until the forwarding coroutine
  // takes the message.
  val outgoing = Channel<WebSocketMessage>()
  launch {
    for (message in outgoing) session.outgoing.send(when (message) {
      is WebSocketMessage.Text -> Frame.Text(message.text)
      is WebSocketMessage.Binary -> Frame.Binary(message.bytes)
    })
  }
  try {
    // The body runs in this scope, so the enclosing coroutineScope also waits for the produce and
    // launch children.
    body(Transport(outgoing, incoming))
  }
  finally {
    KtorTransport.logger.trace { "Session on $url ends" }
    // Closing outgoing ends the forwarding loop; without it that child would never finish and the
    // session scope would hang.
    outgoing.close()
    incoming.cancel()
  }
}
