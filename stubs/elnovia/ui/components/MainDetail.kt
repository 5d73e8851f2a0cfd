// Stand-in for the host UI toolkit's components: a tree beside the detail of the item under its cursor (recorded, not drawn).
package elnovia.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.ScrollState

fun <T> ElnoviaContext.MainDetail(
  model: TreeModel<T>,
  modifier: Modifier = Modifier,
  stretchPolicy: StretchPolicy,
  splitState: StateCell<SplitState>,
  scrollState: MutableState<ScrollState>,
  detail: (ElnoviaContext, T, Any?) -> Unit,
) = layout("MainDetail") {
  treeView(model)
  model.anchor?.let { anchor -> layout("Detail") { detail(this, anchor.value, null) } }
}
