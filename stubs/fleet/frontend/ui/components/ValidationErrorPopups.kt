// Stand-in for the host's UI components: the popup beside an input that shows what is wrong with its value (kept on the modifier, not drawn).
package fleet.frontend.ui.components

import androidx.compose.ui.Modifier
import fleet.frontend.util.ValidationError

/** Shows [error], where there is one, in a popup laid out with [modifier]. */
fun Modifier.validationErrorPopup(error: ValidationError?, modifier: Modifier = Modifier): Modifier = then("validationErrorPopup", error)

/** The same, the popup as wide as [popupConstraints] lets it be. */
fun Modifier.validationErrorPopup(error: ValidationError?, modifier: Modifier = Modifier, popupConstraints: elnovia.ui.components.PopupConstraints): Modifier =
  validationErrorPopup(error, modifier)
