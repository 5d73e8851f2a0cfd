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
import io.ktor.client.plugins.timeout
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.consume
import kotlin.time.TimeSource
import kotlin.time.measureTimedValue

private const val BUFFER_SIZE_BYTES = 1024 * 1024 * 2

const val workspaceSecretParameterName = "workspace-secret"

suspend fun HttpClientEngine.ktorWebSocket(
  url: String,
  urlParameters: Map<String, String> = emptyMap(),
  httpHeaders: Map<String, String> = emptyMap(),
  stats: SocketStats? = null,
  body: suspend CoroutineScope.(Transport<WebSocketMessage>) -> Unit,
) {
  return measureTimedValue {
    HttpClient(this) {
      // Makes a non-2xx handshake response throw, so it ends up in the wrapping catch below.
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
          // consume cancels incoming when this block exits, however it exits.
          incoming.consume {
            // outgoing is closed with the failure cause, if any
            val outgoingChannel = outgoing
            // The failure is recorded and rethrown so the finally block can close outgoing with
            // it.
            var cause: Throwable? = null
            try {
              coroutineScope {
                ktorWebSocketSession(this@webSocket, url, body)
              }
            }
            catch (e: Throwable) {
              cause = e
              throw e
            }
            finally {
              outgoingChannel.close(cause)
            }
          }
        }
        finally {
          // Cancels the session scope even on normal return, so no coroutine outlives the socket.
          cancel()
        }
      }
    }
    catch (ex: CancellationException) {
      // Cancellation is caught first and rethrown unchanged, so a cancelled caller is never handed
      // a TransportDisconnectedException.
      KtorTransport.logger.trace(ex) { "webSocket($url) interrupted by CancellationException" }
      client.close()
      throw ex
    }
    catch (e: Throwable) {
      // Every other failure, including a rejected handshake, is wrapped so callers see a single
      // disconnect type.
      KtorTransport.logger.trace(e) { "Leaving webSocket($url) with ${TransportDisconnectedException::class.simpleName}" }
      client.close()
      throw TransportDisconnectedException("Connection failed ($url)", e)
    }
    // Each exit path closes the client exactly once.
    client.close()
    KtorTransport.logger.trace { "Leaving webSocket($url)" }
  }
}

fun HttpClientEngine.ktorTransportFactory(
  url: String,
  urlParameters: Map<String, String> = emptyMap(),
  headers: Map<String, String> = emptyMap(),
): FleetTransportFactory = websocketTransportFactory { socketStats, body ->
  ktorWebSocket(url, urlParameters, headers, socketStats, body)
}
