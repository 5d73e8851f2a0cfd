// Stand-in for the host UI toolkit's components: the large primary button of a form (recorded with its text; a click when enabled runs onClick).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

fun ElnoviaContext.LargePrimaryButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  layout("Button", text, { HandlerScope().onClick() }.takeIf { enabled })
