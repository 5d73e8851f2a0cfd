package fleet.ai.frontend.auth.enterprise

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The company's IDE services server at [tbeServerUrl], called with the Toolbox App's [token].
 */
class TbeServerApi(val token: TbaToken, val tbeServerUrl: String?, val companyName: String) {
  /**
   * The IDE configuration as the server gives it; a status other than 200 throws.
   */
  suspend fun downloadRawIdeConfiguration(): String = withContext(Dispatchers.IO) {
    val request = HttpRequest.newBuilder(URI.create(checkNotNull(tbeServerUrl) { "No IDE services server" }.trimEnd('/') + "/api/ide/configuration"))
      .header("Authorization", "${token.schema} ${token.value}")
      .apply { token.additionalHeaders.forEach { (name, value) -> header(name, value) } }
      .GET()
      .build()
    val response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString())
    check(response.statusCode() == 200) { "IDE configuration request failed with status ${response.statusCode()}" }
    response.body()
  }
}
