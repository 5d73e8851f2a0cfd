// Stand-in for the host's sign-in: signing in is not rebuilt, so every sign-in ends with the user not signed in.
package fleet.frontend.auth

import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import elnovia.windowManagement.api.WindowManager

suspend fun signIntoOAuth(server: OAuthServer, scopes: List<String>, path: String, windowManager: WindowManager, windowId: Long?): OAuthResult =
  OAuthResult.Failure("not signed in: no sign-in service at ${server.url}")
