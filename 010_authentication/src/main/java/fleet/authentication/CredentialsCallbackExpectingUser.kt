/*
 * Handles credentials for a service that needs a username. It records the user with the git
 * account manager, stores the password in the keychain, then sends the username to the waiting
 * process.
 */
package fleet.authentication

import fleet.api.ProcessCommand
import fleet.dock.api.KeychainApi
import kotlinx.coroutines.channels.SendChannel

internal class CredentialsCallbackExpectingUser(
  private val serviceName: String,
  inputChannel: SendChannel<String>,
  control: SendChannel<ProcessCommand>,
) : CredentialsCallback(control = control) {
  private val inputChannel = inputChannel
  override suspend fun onCredentials(username: String?, password: String) {
    // A null username throws IllegalArgumentException before anything is stored.
    requireNotNull(username) { "expected not-null username" }
    val accountManager = GitAccountManager.instance()
    accountManager.upsertUser(serviceName, username)
    // The password is stored only when a keychain is available
    KeychainApi.fromContext()?.setPassword(HttpsPasswordKey(serviceName, username), password)
    // Any failure to send, such as a closed channel, is swallowed. The user and password stay
    // stored either way.
    runCatching { inputChannel.send(username) }
  }
}
