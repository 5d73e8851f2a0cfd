// Stand-in for the host's network API: the HTTP client that a coroutine may use, as an element of its context (none where the host gives none).
package fleet.net

import io.ktor.client.HttpClient
import kotlin.coroutines.CoroutineContext

interface HttpClientApi : CoroutineContext.Element {
  fun httpClient(): HttpClient

  override val key: CoroutineContext.Key<*> get() = HttpClientApi

  companion object : CoroutineContext.Key<HttpClientApi>
}
