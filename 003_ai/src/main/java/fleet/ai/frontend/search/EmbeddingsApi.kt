/*
 * Runs a code search against a remote embeddings search endpoint and obtains the bearer token it
 * needs. search takes the first known repository, resolves its first remote URL to the server's
 * project key and repository name, then sends the query to the embeddings endpoint and returns the
 * decoded items with the local repository root path. getToken returns a keychain-stored token
 * while a stored expiration is still in the future. Otherwise it runs an OAuth sign-in and saves
 * both the new token and its expiry.
 */
package fleet.ai.frontend.search

import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJson
import fleet.dock.connectors.localStorage.putJson
import fleet.dock.connectors.proxySettings
import fleet.dock.connectors.trustManager
import fleet.frontend.auth.signIntoOAuth
import fleet.frontend.ui.gotoPanel.SearchApi
import fleet.frontend.ui.gotoPanel.SearchResult
import fleet.frontend.ui.gotoPanel.SearchResultItem
import fleet.frontend.ui.gotoPanel.SpaceAuthenticationException
import fleet.git.frontend.RepositoryEntity
import fleet.net.HttpClientApi
import fleet.net.withHttpClientApi
import fleet.util.async.catching
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.encodeURLParameter
import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import elnovia.windowManagement.extensions.getWindowManager
import kotlin.coroutines.coroutineContext

internal object EmbeddingsApi : SearchApi {

  @Serializable
  private data class SpaceTokenExpirationData(val expiration: Long)

  /**
   * Holds the token's expiry in epoch seconds; getToken checks it before reusing the keychain
   * token.
   */
  private val SpaceTokenExpirationStorageKey = JsonKey(LocalStorageKey("SpaceTokenExpirationStorageKey", "0"),
                                                       SpaceTokenExpirationData.serializer())

  private const val apiUrl = "https://code.spaceorg.example/api/http/projects/key:%s/repositories/%s/embeddings-code-search"
  private const val repositoryResolveUrl = "https://spaceorg.example/api/http/projects/repositories/%s/resolve"

  @Serializable
  data class RepositoryResolveResponse(val repository: String, val project: Project)

  @Serializable
  data class Project(val key: String)

  override suspend fun search(query: String, token: String): SearchResult {
    /**
     * Only the first repository and its first remote are used; any missing piece yields an empty
     * result instead of an error.
     */
    val repository = RepositoryEntity.all().firstOrNull() ?: return SearchResult.empty()
    val repositoryUrl = repository.remotes?.firstOrNull()?.url ?: return SearchResult.empty()
    /**
     * The root path is the parent directory of the git metadata path, joined into a string.
     */
    val repositoryRootPath = repository.shared.dotGitPath.path.parent()?.joinToString() ?: return SearchResult.empty()

    val proxyDeferred = coroutineContext[proxySettings]?.value
    /**
     * The proxy is optional, but a missing trust manager makes requireNotNull throw
     * IllegalArgumentException.
     */
    val trustManagerDeferred = requireNotNull(coroutineContext[trustManager]?.value) { "trust manager is missing on the context" }

    val results = ArrayList<SearchResultItem>()
    withHttpClientApi(proxyDeferred?.let { { it.await() } }, { trustManagerDeferred.await() }) { httpClientApi: HttpClientApi ->
      val httpClient = httpClientApi.httpClient()
      // Failures in either request or in decoding are captured in the Result, so search then
      // returns an empty item list instead of throwing.
      val result: Result<List<SearchResultItem>> = fleet.util.async.catching {
        val json = Json {}

        // This first request supplies the project key and repository name that the search URL
        // below needs.
        val repositoryResolveResponse = httpClient.get(String.format(repositoryResolveUrl, repositoryUrl.encodeURLParameter())) {
          header("Authorization", "Bearer $token")
        }
        val repositoryOnServer = json.decodeFromString<RepositoryResolveResponse>(repositoryResolveResponse.body())

        val uri = String.format(apiUrl, repositoryOnServer.project.key.encodeURLParameter(), repositoryOnServer.repository.encodeURLParameter())
        val response: HttpResponse = httpClient.get(uri) {
          // pass the search text as a query parameter
          url { parameters.append("query", query) }
          header("Authorization", "Bearer $token")
        }

        json.decodeFromString<List<SearchResultItem>>(response.body<String>())
      }
      // Closing happens after catching returns, so the client is released whether or not the
      // requests succeeded.
      httpClient.close()
      result.getOrNull()?.let(results::addAll)
    }
    return SearchResult(query, results, repositoryRootPath)
  }

  override suspend fun getToken(): String {
    // The cached token is reused only if both the keychain entry and the stored expiry exist and
    // the expiry is later than now, for example expiry 1000 against now 999.
    KeychainApi.fromContext()?.getPassword(KeychainKey("Space Token", ""))?.getOrNull()?.let { password ->
      LocalStorage.fromContext().global.getJson(SpaceTokenExpirationStorageKey).getOrNull()?.let { expiration ->
        if (expiration.expiration > Clock.System.now().epochSeconds) {
          return password
        }
      }
    }
    // Any sign-in error becomes null, which falls through to SpaceAuthenticationException below.
    val oauth = catching {
      signIntoOAuth(OAuthServer.CodeCanvas("https://spaceorg.example"), emptyList(), "space/auth", coroutineContext.getWindowManager(), null)
    }.getOrNull()
    return when (oauth) {
      is OAuthResult.Success -> {
        val token = oauth.token.accessToken
        KeychainApi.fromContext()?.setPassword(KeychainKey("Space Token", ""), token)
        // The expiry is now plus expiresIn, for example 1000 + 3600 = 4600 epoch seconds.
        LocalStorage.fromContext().global.putJson(SpaceTokenExpirationStorageKey, SpaceTokenExpirationData(Clock.System.now().epochSeconds + oauth.token.expiresIn))
        token
      }
      else                   -> throw SpaceAuthenticationException()
    }
  }
}
