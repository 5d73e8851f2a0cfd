// Stand-in for the host's OAuth client: reading the claims of an id token. Sign-in is not rebuilt: with no sign-in
// service to check a token against, no token is accepted.
package fleet.common.oauth

/** The claims of [raw]: null, as no token is accepted. */
@Suppress("UNUSED_PARAMETER")
fun deserializeOauthIdToken(raw: String?): OauthIdToken? = null
