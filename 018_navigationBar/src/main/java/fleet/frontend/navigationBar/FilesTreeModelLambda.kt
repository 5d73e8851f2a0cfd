/*
 * Makes a tree state that gets the given path twice: once on its own, and once as the only member
 * of a new persistent set.
 */
package fleet.frontend.navigationBar

import kotlinx.collections.immutable.persistentHashSetOf

import elnovia.model.components.TreePath
import elnovia.model.components.TreeState

private fun selectedTreeItemState(selectedTreeItemPath: TreePath): TreeState =
  TreeState(selectedTreeItemPath, persistentHashSetOf(selectedTreeItemPath))
