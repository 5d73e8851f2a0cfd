// Stand-in for the host's frontend actions: every action the plug-ins contribute.
package fleet.frontend.actions

import elnovia.model.Action
import fleet.kernel.plugins.ContributionRegistry

fun allActions(): Set<Action> = ContributionRegistry.all("action").mapNotNull { it.value as? Action }.toSet()
