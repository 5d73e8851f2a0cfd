/*
 * Supplies a navigation bar item's display name as a memo function. It reads the named parent node
 * state and yields that node's name, or null when no node is set.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.State

import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.name

import elnovia.ElnoviaContext

internal class NavigationBarItemNameMemo(
  private val namedParentAstNodeWithAspect: State<NodeWithAspect<PresentableNodeAspect>?>,
) : ((ElnoviaContext) -> String?) {
  override fun invoke(memo: ElnoviaContext): String? = namedParentAstNodeWithAspect.value?.name()
}
