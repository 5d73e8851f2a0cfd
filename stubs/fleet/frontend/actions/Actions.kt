// Stand-in for the host's frontend actions: contributing actions (kind "action").
package fleet.frontend.actions

import elnovia.model.Action
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.actions(vararg actions: Action) {
  for (action in actions) contribute("action", action.id.id, action)
}
