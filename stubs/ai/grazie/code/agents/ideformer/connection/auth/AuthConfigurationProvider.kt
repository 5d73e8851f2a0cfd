// Stand-in for the AI cloud client library: the credentials the agent server is called with.
package ai.grazie.code.agents.ideformer.connection.auth

import fleet.ai.cloud.common.GrazieToken

class AuthConfigurationProvider private constructor(val headers: Map<String, String>) {
  companion object {
    fun fromGrazieToken(token: GrazieToken): AuthConfigurationProvider =
      AuthConfigurationProvider(mapOf("Grazie-Authenticate-JWT" to token.value))
  }
}
