/*
 * Base for credential prompts: subclasses handle entered credentials, while cancelling terminates
 * the controlled process.
 */
package fleet.authentication

import fleet.api.ProcessCommand
import kotlinx.coroutines.channels.SendChannel

abstract class CredentialsCallback(control: SendChannel<ProcessCommand>) {
  private val control = control
  abstract suspend fun onCredentials(username: String?, password: String)
  /**
   * Sends Terminate on the control channel and suspends until the channel accepts it.
   */
  internal suspend fun onCancel() {
    control.send(ProcessCommand.Terminate)
  }
}
