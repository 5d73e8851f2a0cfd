// Stand-in for the host UI toolkit's tree: an item that is shown open, by its path.
package elnovia.ui.components.tree

import elnovia.model.components.TreePath

data class OpenTreeItem(val path: TreePath)
