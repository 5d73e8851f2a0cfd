/*
 * Defines the database entity behind a keyboard-interactive prompt dialog. It holds an optional
 * name and instruction, the required prompt texts with a separate list of echo flags, and a
 * deferred that showKeyboardInteractiveDialog awaits for the entered answers.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class KeyboardInteractiveDialog(override val eid: Int) : Entity {
  val name: String? by NameAttr
  val instruction: String? by InstructionAttr
  val prompts: List<String> by PromptsAttr
  val echo: List<Boolean> by EchoAttr
  val deferred: CompletableDeferred<List<String>> by DeferredAttr

  companion object : EntityType<KeyboardInteractiveDialog>(KeyboardInteractiveDialog::class, ::KeyboardInteractiveDialog) {
    val NameAttr = optionalValue("name", String.serializer())
    val InstructionAttr = optionalValue("instruction", String.serializer())
    val PromptsAttr = requiredValue("prompts", ListSerializer(String.serializer()))
    val EchoAttr = requiredValue("echo", ListSerializer(Boolean.serializer()))
    /**
     * Declared as transient with no serializer, unlike the other attributes, because its value is
     * a live in-memory CompletableDeferred rather than data.
     */
    val DeferredAttr = requiredTransient<CompletableDeferred<List<String>>>("deferred")
  }
}
