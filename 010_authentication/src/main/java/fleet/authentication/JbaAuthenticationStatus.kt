package fleet.authentication

import fleet.common.SimpleProgressProvider
import fleet.kernel.waitFor

/**
 * Whether a user is signed in to the account, as the one [JbaAuthenticationStatusEntity] tells it.
 */
sealed class JbaAuthenticationStatus {
  data object NotAuthenticated : JbaAuthenticationStatus()

  data class LogInInProgress(val progressProvider: SimpleProgressProvider) : JbaAuthenticationStatus()

  data class Authenticated(val user: JbaUser) : JbaAuthenticationStatus()

  /** Logs the signed-in user out; without one, nothing happens. */
  suspend fun logout() {
    if (this is Authenticated) logOutJBA(user)
  }

  companion object {
    /** The status once the authentication plug-in has created its status entity. */
    suspend fun awaitInitialized(): JbaAuthenticationStatus {
      waitFor { JbaAuthenticationStatusEntity.singleOrNull() != null }
      return jbaAuthenticationStatus()
    }
  }
}
