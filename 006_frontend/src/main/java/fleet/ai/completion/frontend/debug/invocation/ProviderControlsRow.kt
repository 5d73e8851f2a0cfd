/*
 * Renders one settings row for the context timeout in milliseconds: a label, a spacer and a text
 * input. The typed text is kept in state that resets to the stored timeout whenever that timeout
 * changes. A cell derived from this text drives both the error popup and the input style. On done,
 * only non-negative integers are written into the context settings, as a millisecond Duration,
 * through changeAsync. The input is disabled while a mocked completion is set.
 */
package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.TextInput
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class ProviderControlsRow(val providerSettings: AiCompletionProviderSettingsEntity, private val pluginScope: PluginScope) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    // The cast requires the RowScope passed in to also be an ElnoviaContext; any other RowScope
    // throws ClassCastException.
    with(row as ElnoviaContext) {
      // Reset the typed text whenever the stored timeout changes
      var timeoutInputState by state(providerSettings.contextSettings!!.contextTimeout) {
        // The seeded text is the timeout in whole milliseconds, so a 1.5 second timeout shows as
        // "1500".
        providerSettings.contextSettings!!.contextTimeout.inWholeMilliseconds.toString()
      }
      val timeoutInputValidCell = rememberCell {
        // For example, "250" and "0" are valid, while "-1", "abc", "" and numbers beyond Int range
        // (toIntOrNull returns null) are invalid.
        val timeout = timeoutInputState.toIntOrNull()?.takeIf { it >= 0 }
        timeout != null
      }

      withModifier(Modifier.widthIn(min = 100.dp)) {
        renderName("Timeout (ms)")
      }

      Spacer(Modifier.width(8.dp))

      withModifier(Modifier.widthIn(min = 100.dp)) {
        // Keyed on whether mockedCompletion is null, so the input data is rebuilt and its enabled
        // flag is updated when a mock is set or cleared.
        val textInputDataState = state(providerSettings.mockedCompletion == null) {
          createTextInputData(
            timeoutInputState,
            enabled = providerSettings.mockedCompletion == null
          )
        }
        CellConsumer(timeoutInputValidCell) { timeoutInputValidState ->
          val timeoutValidationError = when {
            !timeoutInputValidState.value -> ValidationError("Should be a non-negative integer")
            else -> null
          }

          val textInputStyle = when {
            !timeoutInputValidState.value -> errorTextInputStyle()
            else -> defaultTextInputStyle()
          }

          TextInput(textInputModel(
            textInputDataState,
            onDone = { newText ->
              timeoutInputState = newText
              newText.toIntOrNull()?.takeIf { it >= 0 }?.let { timeout ->
                pluginScope.changeAsync {
                  // For example, "2000" is stored as a 2000 ms Duration. copy keeps the other
                  // context fields, and !! throws if contextSettings has become null.
                  providerSettings[AiCompletionProviderSettingsEntity.ContextSettingsAttr] = providerSettings.contextSettings!!.copy(contextTimeout = timeout.toDuration(DurationUnit.MILLISECONDS))
                }
              }
            },
          ), Modifier.validationErrorPopup(
            error = timeoutValidationError,
            modifier = Modifier.padding(top = 4.dp).fillMaxWidth(),
            popupConstraints = PopupConstraints.ParentWidth
          ), style = textInputStyle)
        }
      }
    }
  }
}
