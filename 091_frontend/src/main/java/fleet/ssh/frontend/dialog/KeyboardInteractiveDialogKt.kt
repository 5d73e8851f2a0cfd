/*
 * Shows a keyboard-interactive dialog and suspends until answers arrive. One change transaction
 * creates a dialog entity holding the prompts and a fresh deferred, ties cancellation of that
 * deferred to the entity's disposal, and opens the dialog modally on the window's layout.
 */
@file:JvmName("KeyboardInteractiveDialogKt")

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

val KeyboardInteractiveDialogKey: DialogKey<KeyboardInteractiveDialog> = DialogKey("ssh.keyboard-interactive-dialog")
suspend fun showKeyboardInteractiveDialog(
  window: WindowEntity,
  name: String?,
  instruction: String?,
  prompts: List<String>,
  echo: List<Boolean>,
  rete: Rete
): List<String> {
  // Created before the transaction so that the same instance is stored on the entity and awaited
  // at the end.
  val deferred = CompletableDeferred<List<String>>()
  change {
    val dialog = KeyboardInteractiveDialog.new {
      it[KeyboardInteractiveDialog.NameAttr] = name
      it[KeyboardInteractiveDialog.InstructionAttr] = instruction
      it[KeyboardInteractiveDialog.PromptsAttr] = prompts
      it[KeyboardInteractiveDialog.EchoAttr] = echo
      it[KeyboardInteractiveDialog.DeferredAttr] = deferred
    }
    // If the entity is disposed before an answer completes the deferred, cancelling it makes the
    // awaiting call throw CancellationException instead of hanging.
    dialog.onDispose(rete) {
      if (deferred.isActive) {
        deferred.cancel()
      }
    }
    val page = window.layout()
    // CANCEL is the only close trigger passed here.
    showDialog(page, KeyboardInteractiveDialogKey, dialog, enumSetOf(CloseOn.CANCEL), DialogFocusPolicy.MODAL)
  }
  // Awaited after the change block returns, so the wait happens outside the transaction.
  return deferred.await()
}
