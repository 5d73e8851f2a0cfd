// Stand-in for the HTTP client library's web-socket request (io.ktor.client.plugins.websocket.webSocket): the engine connects, the block runs in a session of its own job.
package io.ktor.client.plugins.websocket

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun HttpClient.webSocket(
  urlString: String,
  request: HttpRequestBuilder.() -> Unit = {},
  block: suspend DefaultClientWebSocketSession.() -> Unit,
) {
  val builder = HttpRequestBuilder(urlString).apply(request)
  val timeout = builder.timeout ?: config(io.ktor.client.plugins.HttpTimeout)
  engine.webSocket(builder.url.build().toURI(), builder.headers.entries, timeout?.connectTimeoutMillis) { incoming, outgoing ->
    coroutineScope {
      val job = Job(coroutineContext[Job])
      try {
        withContext(job) { DefaultClientWebSocketSession(coroutineContext, incoming, outgoing).block() }
      }
      catch (e: CancellationException) {
        // The session cancelled its own job: the request ends, the caller goes on.
        if (!isActive) throw e
      }
      finally {
        job.cancel()
      }
    }
  }
}
