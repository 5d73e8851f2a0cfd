// Stand-in for the host's frontend actions: contributing actions (kind "action").
package fleet.frontend.actions

import elnovia.model.Action
import elnovia.model.ActionRegistrar
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.actions(vararg actions: Action) {
  for (action in actions) contribute("action", action.id.id, action)
}

/** Contributes the actions that [f] registers. */
fun ContributionScope.actions(f: ActionRegistrar.() -> Unit) = actions(*ActionRegistrar().apply(f).registered.toTypedArray())
