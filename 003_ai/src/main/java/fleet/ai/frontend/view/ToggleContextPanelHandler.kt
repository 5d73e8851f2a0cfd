/*
 * Performs the toggleContextPanel action with the action context of the given HandlerScope.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.AiActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal val ToggleContextPanelHandler: (HandlerScope) -> Unit =
  { it: HandlerScope -> performAction(it.actionContext, AiActionIds.toggleContextPanel) }
