// Stand-in for the host's OAuth client: the claims of a signed-in user's id token.
package fleet.common.oauth

data class OauthIdToken(val userId: String, val email: String, val fullName: String)
