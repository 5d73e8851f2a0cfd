/*
 * Reports, whatever the context, whether the wrapped state currently holds a node; a null value
 * yields false.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.State

import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect

import elnovia.ElnoviaContext

internal class TotalItemsCount(
    private val namedParentAstNodeWithAspect: State<NodeWithAspect<PresentableNodeAspect>?>
) : (ElnoviaContext) -> Boolean {
    override fun invoke(context: ElnoviaContext): Boolean = namedParentAstNodeWithAspect.value != null
}
