package fleet.authentication

import fleet.api.ProcessCommand
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import kotlinx.coroutines.channels.SendChannel

internal class CredentialsCallbackWithEntry(
  private val keychainKey: KeychainKey,
  private val inputChannel: SendChannel<String>,
  control: SendChannel<ProcessCommand>
) : CredentialsCallback(control) {
  override suspend fun onCredentials(user: String?, password: String) {
    // Store the password in the keychain when one is available, then pass it on to the process input
    KeychainApi.fromContext()?.setPassword(keychainKey, password)
    // A failed send, such as to a closed channel, is swallowed; the keychain write above has
    // already happened by then.
    runCatching { inputChannel.send(password) }
  }
}
