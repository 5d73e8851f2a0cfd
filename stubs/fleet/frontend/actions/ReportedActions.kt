// Stand-in for the host's frontend actions: the ids of actions whose use a plug-in reports (kind "reportedActions").
package fleet.frontend.actions

import elnovia.model.ActionId
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.reportedActions(ids: () -> List<ActionId>) =
  contribute("reportedActions", ids().joinToString { it.id }, ids)
