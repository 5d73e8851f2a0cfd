// Stand-in for the AI cloud client library: the cloud's sign-in calls; the cloud service is not rebuilt, so each call fails as an unreachable server (or with the mocked error).
package ai.grazie.api.gateway.client.api

import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.model.auth.GrazieUserState
import ai.grazie.utils.mpp.time.Timestamp

class AuthAPIClient(val serverUrl: String, val httpClient: SuspendableHTTPClient) {
  suspend fun userInfo(jwt: String): GrazieUserState = httpClient.send(serverUrl, "auth/user")
  suspend fun register(jwt: String): GrazieUserState = httpClient.send(serverUrl, "auth/register")
  suspend fun getAccessV2(jwt: String, licenseId: String): AuthJBAInfo = httpClient.send(serverUrl, "auth/jetbrains-jwt/provide-access/license/v2")
  suspend fun refreshV3(): String = httpClient.send(serverUrl, "auth/refresh/v3")
  suspend fun verifyV3(): Timestamp = httpClient.send(serverUrl, "auth/verify/v3")
}
