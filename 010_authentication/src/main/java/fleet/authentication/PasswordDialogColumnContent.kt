/*
 * Composes the password dialog's body from top to bottom: a header, an 8dp gap, then optional
 * text, then an inner focusable column for the inputs, a 16dp gap, and a row of buttons. A focus
 * state is seeded from the login input and dialog data. That same focus state is shared by the
 * remembered focus binding's request and change handlers and by the inputs content. Both text
 * inputs go to the inputs content and the buttons content alike. Every RTenterScope is closed by
 * its RTexitScope before the next child starts.
 */
package fleet.authentication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.impl.loadAny
import elnovia.impl.storeAny
import elnovia.model.components.TextInputData
import elnovia.state

// Content of the password dialog's outer column: header, optional text, inputs and buttons.
internal class PasswordDialogColumnContent(
    private val dialogData: PasswordDialogDataEntity,
    private val loginInput: StateCell<TextInputData>,
    private val passwordInput: StateCell<TextInputData>,
    private val pluginScope: PluginScope,
    private val dialog: DialogEntity<PasswordDialogDataEntity>,
) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    RTenterScope(column, 63)
    column.UiText(dialogData.header, style = TextStyleKeys.header2)
    RTexitScope(column)
    RTenterScope(column, 64)
    column.Spacer(Modifier.height(8.dp))
    RTexitScope(column)
    // When the dialog has no text, both the text and its trailing spacer are skipped.
    dialogData.text?.let {
      RTenterScope(column, 65)
      column.UiText(it)
      RTexitScope(column)
      RTenterScope(column, 66)
      column.Spacer(Modifier.height(8.dp))
      RTexitScope(column)
    }
    RTenterScope(column, 67)
    // The focus state is created once here and handed to the focus binding and the inputs, so all
    // of them read and write one value.
    val focusState = column.state(PasswordDialogFocusStateInitializer(loginInput, dialogData))
    RTexitScope(column)

    // Remembers the focus binding under the key Unit, forgetting a stale remembered value first.
    RTenterScope(column, 68)
    val rememberKey: Any = Unit
    // The previous key and value are read in turn. The stored value is reused only when the key
    // matches and the value is non-null. Since the key is always Unit, a binding is built only on
    // the first pass or after the value slot is empty.
    val previousKey = column.elnoviaState?.loadAny()
    column.elnoviaState?.storeAny(rememberKey)
    val previousValue = column.elnoviaState?.loadAny()
    val remembered: Any = if (previousKey == rememberKey && previousValue != null) {
      previousValue
    } else {
      // If the value being replaced is a RememberObserver, onForgotten is called. Anything it
      // throws is logged and not rethrown.
      if (previousValue is RememberObserver) {
        protectingScopes(column) {
          try {
            previousValue.onForgotten()
          } catch (throwable: Throwable) {
            RuntimeLogger.logger.error(throwable, "Failed to call onForgotten on $previousValue")
          }
        }
      }
      protectingScopes(column) {
        val binding = FocusBinding(
          RTclosure(arrayOf<Any?>(focusState), PasswordDialogFocusRequestHandler(focusState)),
          RTclosure(arrayOf<Any?>(focusState), PasswordDialogFocusChangeHandler(focusState)),
        )
        val created: Any = binding
        // A new value that is a RememberObserver gets onRemembered registered through
        // recordSideEffect.
        if (created is RememberObserver && column.elnoviaState != null) {
          column.elnoviaState!!.recordSideEffect { created.onRemembered() }
        }
        binding
      }
    }
    // Whether reused or new, the value is written back.
    column.elnoviaState?.storeAny(remembered)
    val focusBinding = remembered as FocusBinding<*>
    RTexitScope(column)

    RTenterScope(column, 79)
    column.Column(
      Modifier.focusBinding(focusBinding),
      focusable = true,
      content = RTclosure(
        arrayOf<Any?>(loginInput, passwordInput, focusState, pluginScope, dialogData, dialog),
        PasswordDialogInputsContent(loginInput, passwordInput, focusState, pluginScope, dialogData, dialog),
      ),
    )
    RTexitScope(column)
    RTenterScope(column, 80)
    column.Spacer(Modifier.height(16.dp))
    RTexitScope(column)
    RTenterScope(column, 83)
    // The buttons are 12dp apart and pushed to the end edge.
    val horizontal = Arrangement.spacedBy(12.dp, Alignment.End)
    column.Row(
      horizontalArrangement = horizontal,
      content = RTclosure(
        arrayOf<Any?>(pluginScope, dialogData, dialog, passwordInput, loginInput),
        PasswordDialogButtonsContent(pluginScope, dialogData, dialog, passwordInput, loginInput),
      ),
    )
    RTexitScope(column)
  }
}

// Runs the block with scope protection enabled on the context's state, restoring the previous flag afterwards.
private inline fun <T> protectingScopes(context: ElnoviaContext, block: () -> T): T {
  // Without a state, the block runs with no flag change.
  val elnoviaState = context.elnoviaState ?: return block()
  val oldValue = elnoviaState.scopesProtected
  elnoviaState.scopesProtected = true
  try {
    return block()
  } finally {
    // The finally restores the old flag even when the block throws, so nested calls leave the
    // outer setting intact.
    elnoviaState.scopesProtected = oldValue
  }
}
