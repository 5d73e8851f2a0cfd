package fleet.frontend.navigationBar

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.ui.core.contextActions
import elnovia.ui.core.overrideContextActions
import elnovia.ui.withModifier

/**
 * Lays out the bar's content with [actions] offered to the keys pressed in it; with [consume], they
 * answer before those of the elements around.
 */
internal fun ElnoviaContext.NavbarContext(actions: List<Action>, consume: Boolean, content: ElnoviaContext.() -> Unit) {
  withModifier(if (consume) Modifier.overrideContextActions(actions) else Modifier.contextActions(actions), content)
}
