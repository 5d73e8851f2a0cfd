/*
 * Bridges the server's authentication prompts from SSHD's synchronous UserInteraction callbacks to
 * suspending dialogs. Each prompt is funnelled through askUser, which signals that the user's
 * action is required, runs the dialog via hostConnectionScope.blockingAsync and returns its
 * answer. Password authentication reuses the keyboard-interactive path.
 */
package fleet.ssh.frontend.mina

import fleet.kernel.rete.Rete
import fleet.kernel.waitForNotNull
import fleet.ssh.frontend.CancelledByUserException
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.dialog.showKeyboardInteractiveDialog
import fleet.ssh.frontend.dialog.showPasswordChangeRequestDialog
import fleet.ssh.frontend.signalActionRequiredUnavailability
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.apache.sshd.client.auth.keyboard.UserInteraction
import org.apache.sshd.client.session.ClientSession

/** What the server asks of the user (keyboard-interactive prompts, a password, a new password) is asked in a dialog of the focused window. */
internal class FleetSshUserInteraction(private val hostConnectionScope: HostConnectionScope) : UserInteraction {
  /**
   * Always true, so SSHD will call the prompting methods below for every session.
   */
  override fun isInteractionAllowed(session: ClientSession): Boolean = true

  /**
   * A round with no prompts (allowed by keyboard-interactive) is answered with an empty array
   * without showing a dialog.
   */
  override fun interactive(
    session: ClientSession, name: String?, instruction: String?, lang: String?, prompt: Array<String>, echo: BooleanArray,
  ): Array<String> =
    if (prompt.isEmpty()) emptyArray()
    else askUser {
      // The dialog waits until some window has focus.
      showKeyboardInteractiveDialog(waitForNotNull { dialogWindowLookup() }, name, instruction, prompt.toList(), echo.toList(), Rete(hostConnectionScope)).toTypedArray()
    }

  override fun getUpdatedPassword(session: ClientSession, prompt: String?, lang: String?): String =
    askUser { showPasswordChangeRequestDialog(waitForNotNull { dialogWindowLookup() }, prompt, Rete(hostConnectionScope)) }

  /**
   * A single non-echoed "Password:" prompt; the first answer is the password.
   */
  override fun resolveAuthPasswordAttempt(session: ClientSession): String =
    interactive(session, "Password for ${session.connectionString}", null, null, arrayOf("Password:"), booleanArrayOf(false)).first()

  /** A dismissed dialog cancels the connection attempt. */
  private fun <T> askUser(ask: suspend CoroutineScope.() -> T): T = hostConnectionScope.blockingAsync {
    // Signalled before the dialog, so the host is shown as needing the user while it waits.
    signalActionRequiredUnavailability(hostConnectionScope)
    try {
      ask()
    }
    catch (e: CancellationException) {
      throw CancelledByUserException()
    }
  }
}
