/*
 * Answers credential prompts from a running process, either by sending a username or password on
 * its input channel or by stopping it through its control channel. Each method first reads stored
 * data: account users from GitAccountManager and passwords from the keychain. If a window exists
 * and the stored value is missing or must be asked again, it opens a dialog inside a change block,
 * passing a callback that wraps the same channels. With no window, a stored value is sent
 * directly, and without one the process is stopped.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.ProcessCommand
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.kernel.change
import kotlinx.coroutines.channels.SendChannel

class AuthHelper {
  // Stored passwords already handed out once; a repeated request for the same key asks the user instead.
  private val tried = mutableMapOf<KeychainKey, String>()

  /**
   * Hands out a stored password at most once per key for this instance. For example, the first
   * call for a key holding "x" sends "x" and records it. A second call for that key opens the
   * dialog through block if a window exists, or sends Kill if not.
   */
  suspend fun getPassword(
    keychainKey: KeychainKey,
    inputChannel: SendChannel<String>,
    control: SendChannel<ProcessCommand>,
    allowEmpty: Boolean = true,
    forceRefresh: Boolean = false,
    window: WindowEntity?,
    block: ChangeScope.(CredentialsCallback) -> Unit,
  ) {
    // With forceRefresh the keychain is skipped entirely. With allowEmpty false, an empty stored
    // password counts as absent.
    val existing = if (forceRefresh) null else KeychainApi.fromContext()?.getPassword(keychainKey)?.getOrNull()?.takeIf { allowEmpty || it.isNotEmpty() }
    val checked = tried[keychainKey]

    if (window != null && (forceRefresh || existing == null || checked != null)) {
      val passwordCallback = CredentialsCallbackWithEntry(keychainKey, inputChannel, control)

      change {
        block(passwordCallback)
      }
    } else if (existing != null && checked == null) {
      tried[keychainKey] = existing
      inputChannel.send(existing)
    } else {
      control.send(ProcessCommand.Kill)
    }
  }

  /**
   * Sends only a username. It prefers the local user, then the first global user, and falls back
   * to an empty string.
   */
  internal suspend fun getFullAccount(
    serviceHostname: String,
    inChannel: SendChannel<String>,
    control: SendChannel<ProcessCommand>,
    window: WindowEntity?,
  ) {
    val accountManager = GitAccountManager.instance()
    val localUser = getLocalServiceUser(accountManager, serviceHostname)
    val globalUsers = getGlobalServiceUsers(accountManager, serviceHostname)
    val existingUsername = localUser?.username ?: globalUsers.firstOrNull()?.username ?: ""
    val keychainEntry = HttpsPasswordKey(serviceHostname, existingUsername)
    val existingPass = KeychainApi.fromContext()?.getPassword(keychainEntry)?.getOrNull()

    // A dialog opens when either the username or its stored password is missing. Without a window,
    // a known username is still sent even if no password is stored, while an empty username
    // terminates the process.
    if (window != null && (existingUsername.isEmpty() || existingPass == null)) {
      val cc = CredentialsCallbackExpectingUser(serviceHostname, inChannel, control)
      change {
        when (serviceHostname) {
          "github.com" -> showGithubTokenDialog(window, cc)
          else -> showPasswordDialog(window, "Log In to $serviceHostname", "", null, cc)
        }
      }
    } else if (existingUsername.isNotEmpty()) {
      inChannel.send(existingUsername)
    } else {
      control.send(ProcessCommand.Terminate)
    }
  }

  internal suspend fun getPasswordForEnteredLogin(
    serviceName: String,
    login: String,
    inChannel: SendChannel<String>,
    control: SendChannel<ProcessCommand>,
    window: WindowEntity?,
  ) {
    val accountManager = GitAccountManager.instance()
    val existingUsername = getLocalServiceUser(accountManager, serviceName)?.username
    if (existingUsername != null && existingUsername != login) {
      change {
        createSimpleNotificationWithText(commonCategory, "Account updated", NotificationIcon.info, "Password requested to another username that is stored, removing stored user.")
      }
    }
    // Replaces the stored local user with the entered login. The notification above appears only
    // when a different user was already stored.
    if (existingUsername != login) {
      accountManager.upsertUser(serviceName, login)
    }

    val keychainEntry = HttpsPasswordKey(serviceName, login)
    val existingPass = KeychainApi.fromContext()?.getPassword(keychainEntry)?.getOrNull()

    when {
      // Without a window, a missing password terminates the process. With a stored password, it is
      // sent whether or not a window exists.
      window == null || existingPass != null -> when {
        existingPass != null -> inChannel.send(existingPass)
        else -> control.send(ProcessCommand.Terminate)
      }
      // On github.com, a missing password never opens a dialog.
      serviceName == "github.com" -> {
        AuthPrompt.logger.warn { "github password requested but not found. It should be filled during login request" }
        change {
          createSimpleNotificationWithText(commonCategory, "Remote not supported", NotificationIcon.info, "GitHub URL with username in it is not supported yet")
        }
        control.send(ProcessCommand.Terminate)
      }
      else -> change {
        showPasswordDialog(
          window,
          "Password for $login in $serviceName",
          login,
          null,
          CredentialsCallbackWithEntry(keychainEntry, inChannel, control),
        )
      }
    }
  }

}
