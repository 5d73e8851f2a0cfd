// Stand-in for the host's OAuth client: the servers a user signs in at.
package fleet.common.oauth

sealed class OAuthServer {
  abstract val url: String

  data class JBA(override val url: String, val clientId: String) : OAuthServer()

  data class CodeCanvas(override val url: String) : OAuthServer()
}
