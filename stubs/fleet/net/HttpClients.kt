// Stand-in for the host's network API: running code with an HTTP client that uses the given proxy and trust manager.
package fleet.net

import io.ktor.client.HttpClient
import io.ktor.client.engine.java.Java
import java.net.ProxySelector
import javax.net.ssl.X509TrustManager

suspend fun <T> withHttpClientApi(
  proxy: (suspend () -> ProxySelector?)?,
  trustManager: suspend () -> X509TrustManager,
  body: suspend (HttpClientApi) -> T,
): T {
  proxy?.invoke()
  trustManager()
  val client = HttpClient(Java.create())
  return body(object : HttpClientApi {
    override fun httpClient(): HttpClient = client
  })
}
