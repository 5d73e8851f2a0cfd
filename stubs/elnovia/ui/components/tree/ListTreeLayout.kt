// Stand-in for the host UI toolkit's tree: the layout that shows a list tree's items one below the other.
package elnovia.ui.components.tree

object ListTreeLayout
