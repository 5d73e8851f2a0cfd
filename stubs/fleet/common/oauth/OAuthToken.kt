// Stand-in for the host's OAuth client: the tokens a sign-in hands back.
package fleet.common.oauth

data class OAuthToken(val accessToken: String, val idToken: String?, val expiresIn: Long) {
  val idTokenDeserialized: OauthIdToken? get() = deserializeOauthIdToken(idToken)
}
