// Stand-in for the host's file tree: the groups of its context menu, made of the contributed actions tagged for each group.
package fleet.frontend.filetree

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.ActionContext
import elnovia.model.performAction
import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.kernel.plugins.ContributionRegistry

/**
 * Builds each context-menu group from contributed "action" entries whose body, applied to the
 * action context, reports itself available and tagged with that group; the other parameters are
 * ignored.
 */
object WorkspaceTreeActions {
  private fun items(group: String, actionContext: ActionContext): List<MenuItem> =
    ContributionRegistry.all("action").mapNotNull { it.value as? Action }
      .filter { action -> ActionBuilder(actionContext).apply(action.body).let { it.available && group in it.tags } }
      .map { action -> MenuItem.Action(action.text) { performAction(it, action) } }

  fun newContextMenuItems(context: ElnoviaContext, actionContext: ActionContext): List<MenuItem> = items("new", actionContext)

  fun openContextMenuItems(context: ElnoviaContext, entry: FSEntry, actionContext: ActionContext): List<MenuItem>? = items("open", actionContext)

  fun modificationContextMenuItems(context: ElnoviaContext, multipleSelection: Boolean, actionContext: ActionContext): List<MenuItem> =
    items("modification", actionContext)

  fun copyPasteContextMenuItems(context: ElnoviaContext, actionContext: ActionContext): List<MenuItem> = items("copyPaste", actionContext)
}
