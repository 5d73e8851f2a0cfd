/*
 * Builds the toggle's presentation from the flag alone, an enable or disable label with the smart
 * mode icon, ignoring the context and incoming presentation.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.frontend.icons.IconKeys
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

object SmartModeTogglePresentation : (ActionContext, ActionPresentation, Boolean) -> ActionPresentation {

  override fun invoke(ctx: ActionContext, presentation: ActionPresentation, isEnable: Boolean): ActionPresentation {
    return ActionPresentation(
      name = if (isEnable) "Enable Smart Mode" else "Disable Smart Mode",
      icon = IconKeys.smartMode,
    )
  }
}
