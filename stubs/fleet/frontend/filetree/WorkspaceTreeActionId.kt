// Stand-in for the host's file tree: the ids of its actions.
package fleet.frontend.filetree

import elnovia.model.ActionId

enum class WorkspaceTreeActionId(val id: ActionId) {
  ShowInFiles(ActionId("workspace.tree.show.in.files")),
}
