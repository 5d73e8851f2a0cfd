/*
 * A credentials callback that takes the process control channel but does nothing when credentials
 * arrive.
 */
package fleet.authentication

import fleet.api.ProcessCommand

import kotlinx.coroutines.channels.SendChannel

internal class NoopCredentialsCallback(control: SendChannel<ProcessCommand>) : CredentialsCallback(control) {
  override suspend fun onCredentials(username: String?, password: String) {
    // Credentials are intentionally ignored
  }
}
