// Stand-in for the HTTP client library's JDK engine (io.ktor.client.engine.java.Java): web sockets through java.net.http.
package io.ktor.client.engine.java

import io.ktor.client.engine.HttpClientEngine
import io.ktor.websocket.Frame
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.net.URI
import java.net.http.HttpClient
import java.net.http.WebSocket
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CompletionStage

object Java {
  /**
   * Returns one shared engine and takes no configuration, unlike Ktor, whose create makes a new
   * engine on each call.
   */
  fun create(): HttpClientEngine = JavaEngine

  private object JavaEngine : HttpClientEngine {
    override suspend fun webSocket(
      uri: URI,
      headers: List<Pair<String, String>>,
      connectTimeoutMillis: Long?,
      session: suspend (ReceiveChannel<Frame>, SendChannel<Frame>) -> Unit,
    ) = coroutineScope {
      val incoming = Channel<Frame>(Channel.UNLIMITED)
      // Makes a new JDK HTTP client for each web socket, where Ktor's engine keeps one client for
      // the whole engine.
      val builder = HttpClient.newHttpClient().newWebSocketBuilder()
      headers.forEach { (name, value) -> builder.header(name, value) }
      connectTimeoutMillis?.let { builder.connectTimeout(Duration.ofMillis(it)) }
      val socket = builder.buildAsync(uri, Listener(incoming)).await()
      val outgoing = Channel<Frame>(Channel.UNLIMITED)
      val sender = launch {
        for (frame in outgoing) when (frame) {
          is Frame.Text -> socket.sendText(frame.text, true).await()
          is Frame.Binary -> socket.sendBinary(ByteBuffer.wrap(frame.data), true).await()
        }
        runCatching { socket.sendClose(WebSocket.NORMAL_CLOSURE, "").await() }
      }
      try {
        session(incoming, outgoing)
      }
      finally {
        outgoing.close()
        sender.join()
        socket.abort()
      }
    }
  }

  private class Listener(val incoming: Channel<Frame>) : WebSocket.Listener {
    private val text = StringBuilder()
    private val bytes = ByteArrayOutputStream()

    override fun onText(webSocket: WebSocket, data: CharSequence, last: Boolean): CompletionStage<*>? {
      text.append(data)
      if (last) incoming.trySend(Frame.Text(text.toString())).also { text.setLength(0) }
      webSocket.request(1)
      return null
    }

    override fun onBinary(webSocket: WebSocket, data: ByteBuffer, last: Boolean): CompletionStage<*>? {
      bytes.write(ByteArray(data.remaining()).also { data.get(it) })
      if (last) incoming.trySend(Frame.Binary(bytes.toByteArray())).also { bytes.reset() }
      webSocket.request(1)
      return null
    }

    override fun onClose(webSocket: WebSocket, statusCode: Int, reason: String): CompletionStage<*>? {
      incoming.close()
      return null
    }

    override fun onError(webSocket: WebSocket, error: Throwable) {
      incoming.close(error)
    }
  }
}
