package fleet.ssh.frontend.mina

import fleet.api.ProcessCommand
import fleet.authentication.AuthHelper
import fleet.authentication.showPasswordDialog
import fleet.dock.api.KeychainKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindowOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

/** The window that dialogs of an SSH connection show in. */
internal fun dialogWindowLookup(): WindowEntity? = lastFocusedWindowOrNull()

/**
 * The password stored under [key] or, where there is none, the one the user types into the password
 * dialog titled [title] with [prompt] (stored under [key]); null when the user cancels.
 */
internal suspend fun getAndStorePasswordWithDialog(
  authHelper: AuthHelper, key: KeychainKey, allowEmpty: Boolean, title: String, prompt: String, window: WindowEntity,
): String? = coroutineScope {
  val response = Channel<String>(1)
  val control = Channel<ProcessCommand>(1)
  val abort = launch { control.consumeAsFlow().collect(PasswordAbortCollector(response)) }
  authHelper.getPassword(key, response, control, allowEmpty, window = window) { callback ->
    showPasswordDialog(window, title, null, prompt, callback)
  }
  response.receiveCatching().getOrNull().also { abort.cancel() }
}
