/*
 * Renders the SSH keyboard-interactive dialog: the first block registers a renderer for
 * KeyboardInteractiveDialogKey, and the second builds the composable UI. The renderer's second
 * argument creates an entity filled with fixed example values. The UI shows a title, an optional
 * instruction and one text input per prompt. Pressing done in any input, or pressing Confirm,
 * completes the entity's deferred with every answer in prompt order and then deletes the dialog.
 * Cancel deletes the dialog without completing the deferred.
 */
package fleet.ssh.frontend.dialog.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.dialogRenderer
import fleet.frontend.layout.DialogEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialog
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialogKey
import kotlinx.coroutines.CompletableDeferred
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.scope
import elnovia.state
import elnovia.ui.components.TextInput
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

fun ContributionScope.keyboardInteractiveDialogView() {
  dialogRenderer(KeyboardInteractiveDialogKey, {
    // Two prompts are paired with echo flags true and false, so the first answer is shown and the
    // second is concealed.
    new(KeyboardInteractiveDialog) {
      it[KeyboardInteractiveDialog.NameAttr] = "Interaction name"
      it[KeyboardInteractiveDialog.InstructionAttr] = "Instruction"
      it[KeyboardInteractiveDialog.PromptsAttr] = listOf("Prompt 1", "Prompt 2")
      it[KeyboardInteractiveDialog.EchoAttr] = listOf(true, false)
      it[KeyboardInteractiveDialog.DeferredAttr] = CompletableDeferred()
    }
  }) { entity, _ ->
    keyboardInteractiveDialogView(entity)
  }
}

@Composable
fun ElnoviaContext.keyboardInteractiveDialogView(dialog: DialogEntity<KeyboardInteractiveDialog>) {
  val pluginScope = LocalPluginScope.current
  // One input state per prompt, where echo[i] decides concealment of prompt i, so echo needs at
  // least as many entries as prompts or indexing throws.
  val states = List(dialog.userEntity.prompts.size) { state { createTextInputData("", concealed = !dialog.userEntity.echo[it]) } }
  Column(
    modifier = Modifier.topDialog().padding(12.dp, 12.dp).fillMaxWidth(),
    propagateMinConstraints = true
  ) {
    val name = dialog.userEntity.name
    // A null or blank name falls back to a generic title.
    UiText(if (name.isNullOrBlank()) "Interaction required" else name, style = TextStyleKeys.header2)

    val instruction = dialog.userEntity.instruction
    if (!instruction.isNullOrBlank()) {
      Spacer(Modifier.height(8.dp))
      UiText(instruction, paragraphStyle = NoriaParagraphStyle.multiline)
    }

    dialog.userEntity.prompts.forEachIndexed { index, prompt ->
      // keyed by prompt index so every prompt row keeps its own UI state
      scope(index) {
        Spacer(Modifier.height(8.dp))
        UiText(prompt)
        Spacer(Modifier.height(4.dp))

        val answer = states[index]
        // Done on any single input submits all answers, not just this one, so an Enter on prompt 1
        // sends both fields.
        val onDone: HandlerScope.(String) -> Unit = {
          pluginScope.saga {
            // Contents are read non-reactively at submit time; complete runs before delete, and a
            // second complete on the same deferred returns false.
            dialog.userEntity.deferred.complete(states.map { it.readNonReactive().content })
            change { delete(dialog) }
          }
        }
        TextInput(textInputModel(answer, onDone = onDone))
      }
    }
    Spacer(Modifier.height(16.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End)) {
      Button(text = "Cancel", action = {
        pluginScope.saga {
          // Only removes the dialog; the deferred is never completed here.
          change { delete(dialog) }
        }
      })
      PrimaryButton(text = "Confirm", onClick = {
        pluginScope.saga {
          dialog.userEntity.deferred.complete(states.map { it.readNonReactive().content })
          change { delete(dialog) }
        }
      })
    }
  }
}
