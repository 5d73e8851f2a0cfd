/*
 * Entity that stores a dialog's optional prompt text together with the CompletableDeferred<String>
 * through which the caller waiting on the dialog receives its answer.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.builtins.serializer

data class PasswordChangeRequestDialog(override val eid: EID) : Entity {
  val prompt: String? by PromptAttr

  val deferred: CompletableDeferred<String> by DeferredAttr

  companion object : EntityType<PasswordChangeRequestDialog>(PasswordChangeRequestDialog::class, ::PasswordChangeRequestDialog) {
    /**
     * Optional attribute, so the prompt property reads as null when absent.
     */
    val PromptAttr = optionalValue("prompt", String.serializer())
    val DeferredAttr = requiredTransient<CompletableDeferred<String>>("deferred")
  }
}
