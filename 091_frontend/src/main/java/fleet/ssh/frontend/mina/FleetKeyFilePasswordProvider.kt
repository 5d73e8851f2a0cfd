/*
 * Supplies passphrases for encrypted private key files to the Apache MINA SSHD client. getPassword
 * runs inside the host connection scope. On the first attempt it reads a stored passphrase, keyed
 * by the resource name, from the keychain. On later attempts, or when nothing is stored, it asks
 * the user through a dialog. handleDecodeAttemptResult tells SSHD whether to ask again after each
 * decode attempt.
 */
package fleet.ssh.frontend.mina

import fleet.authentication.AuthHelper
import fleet.authentication.SshPassphraseKey
import fleet.dock.api.KeychainApi
import fleet.kernel.waitForNotNull
import fleet.ssh.frontend.CancelledByUserException
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.signalActionRequiredUnavailability

import java.util.concurrent.CancellationException

import org.apache.sshd.common.NamedResource
import org.apache.sshd.common.config.keys.FilePasswordProvider
import org.apache.sshd.common.session.SessionContext

internal class FleetKeyFilePasswordProvider(
  private val hostConnectionScope: HostConnectionScope
) : FilePasswordProvider {
  override fun getPassword(
    session: SessionContext?,
    resourceKey: NamedResource,
    retryIndex: Int
  ): String {
    val key = SshPassphraseKey(resourceKey.name)
    val authHelper = AuthHelper()
    return hostConnectionScope.blockingAsync {
      signalActionRequiredUnavailability(hostConnectionScope)
      // The keychain is only consulted on the first attempt; retries always ask the user.
      KeychainApi.fromContext()?.let { api ->
        if (retryIndex == 0) {
          // getOrNull turns a failed keychain read into null, so the dialog then handles it the
          // same way as a missing entry.
          api.getPassword(key).getOrNull()
        }
        else {
          null
        }
      } ?: run {
        val title = "Passphrase for `${resourceKey.name}`"
        // A null result from the dialog is treated as cancellation and reported by throwing
        // CancelledByUserException.
        getAndStorePasswordWithDialog(authHelper, key, false, "Password Required", title, waitForNotNull { dialogWindowLookup() }) ?: throw CancelledByUserException()
      }
    }
  }

  override fun handleDecodeAttemptResult(session: SessionContext?,
                                         resourceKey: NamedResource,
                                         retryIndex: Int,
                                         password: String?,
                                         err: java.lang.Exception?): FilePasswordProvider.ResourceDecodeResult {
    // Decoding stops when there is no password or the attempt was cancelled. Any other result
    // returns RETRY, so a failed decode leads to a new getPassword call with retryIndex above 0,
    // which goes straight to the dialog.
    return if(password == null || err is CancellationException) FilePasswordProvider.ResourceDecodeResult.TERMINATE else FilePasswordProvider.ResourceDecodeResult.RETRY
  }

}
