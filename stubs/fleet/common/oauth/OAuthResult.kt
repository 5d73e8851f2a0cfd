// Stand-in for the host's OAuth client: how a sign-in ended.
package fleet.common.oauth

sealed class OAuthResult {
  data class Success(val token: OAuthToken) : OAuthResult()

  /** The user is not signed in (the stand-in's only answer to a sign-in). */
  data class Failure(val message: String) : OAuthResult()
}
