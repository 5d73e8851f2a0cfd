/*
 * Wraps a symbol TreeModel as an Elnovia content function that renders it through
 * navigationBarTreeView in the given context.
 */
package fleet.frontend.navigationBar

import fleet.frontend.lang.SymbolTree

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal class NavigationBarTreeViewContent(
  private val treeModel: TreeModel<SymbolTree>,
) : ((ElnoviaContext) -> Unit) {
  override fun invoke(withModifier: ElnoviaContext) {
    withModifier.navigationBarTreeView(treeModel)
  }
}
