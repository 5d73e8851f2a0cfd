/*
 * Opens a modal password-change dialog and suspends until it yields a string. In one change
 * transaction it creates the dialog entity holding the prompt and a fresh deferred, registers a
 * dispose hook on that entity, and shows the dialog closable by cancel. The caller then awaits the
 * deferred, which resolves once something completes it with the entered string.
 */
@file:JvmName("PasswordChangeRequestDialogKt")

package fleet.ssh.frontend.dialog

import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.onDispose
import fleet.kernel.rete.Rete
import fleet.util.enumSetOf
import kotlinx.coroutines.CompletableDeferred
import elnovia.ui.components.DialogFocusPolicy

val PasswordChangeRequestDialogKey: DialogKey<PasswordChangeRequestDialog> = DialogKey("ssh.password-change-request-dialog")

suspend fun showPasswordChangeRequestDialog(window: WindowEntity, prompt: String?, rete: Rete): String {
  val deferred = CompletableDeferred<String>()
  change {
    val dialog = new(PasswordChangeRequestDialog) {
      it.set(PasswordChangeRequestDialog.PromptAttr, prompt)
      it.set(PasswordChangeRequestDialog.DeferredAttr, deferred)
    }
    // Cancel the pending request when the dialog goes away without an answer
    onDispose(dialog, rete) { if (deferred.isActive) deferred.cancel() }
    showDialog(window.layout(), PasswordChangeRequestDialogKey, dialog, enumSetOf(CloseOn.CANCEL), DialogFocusPolicy.MODAL)
  }
  // Throws CancellationException if the dialog was disposed before any answer completed the
  // deferred.
  return deferred.await()
}
