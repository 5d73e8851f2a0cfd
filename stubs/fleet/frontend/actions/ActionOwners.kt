// Stand-in for the host's actions: contributing the owners (kind "actionOwner") whose actions a focused component takes, and the action ids that can be bound to keys (kind "keyBoundableAction").
package fleet.frontend.actions

import elnovia.model.ActionId
import elnovia.model.ActionOwnerId
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.actionOwners(owners: () -> List<ActionOwnerId>) {
  owners().forEach { owner -> contribute("actionOwner", owner.id, owner) }
}

fun ContributionScope.registerKeyBoundableAction(id: ActionId) = contribute("keyBoundableAction", id.id, id)
