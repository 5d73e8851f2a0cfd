// Stand-in for the AI cloud client library: the cloud's answer to a sign-in: the token to use.
package ai.grazie.api.gateway.client.api

data class AuthJBAInfo(val token: String)
