/*
 * Shows a checkbox that turns the mocked completion on or off and, while one is stored, a
 * multi-line text input holding it. The checkbox state comes from whether the stored value is
 * non-null. Toggling goes through MockCheckedChangeHandler. Edits go through
 * MockInputChangeHandler, which updates the local input cell first and then the stored value.
 */
package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.TextInput
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.textInputModel

internal class MockCompletionSection(
  val providerSettings: AiCompletionProviderSettingsEntity,
  val pluginScope: PluginScope,
) : (ElnoviaContext) -> Unit {
  override fun invoke(elnovia: ElnoviaContext): Unit {
    // Keyed on the stored response so the input resets when it changes elsewhere
    val mockInputState = elnovia.state(providerSettings.mockedCompletion) {
      providerSettings.mockedCompletion
    }
    elnovia.Checkbox(
      checked = providerSettings.mockedCompletion != null,
      onCheckedChange = MockCheckedChangeHandler(pluginScope, providerSettings),
      verticalAlignment = Alignment.Top,
      content = MockCheckboxLabelBlock,
    )
    if (providerSettings.mockedCompletion != null) {
      elnovia.Spacer(Modifier.height(SPACE))
      // The cell's type allows null, so an empty string is the fallback for the text model.
      val mockedCompletion = mockInputState.read() ?: ""
      val model = elnovia.textInputModel(
        mockedCompletion,
        mode = TextInputMode.MultiLine(1),
        onValueChange = MockInputChangeHandler(pluginScope, mockInputState, providerSettings),
      )
      elnovia.TextInput(model)
    }
  }
}
