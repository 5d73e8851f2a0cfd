// Stand-in for the host UI toolkit's components: a tree beside the detail of the item under its cursor (recorded, not drawn).
package elnovia.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView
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

/** The same, whose [details] show for the item under the cursor, or for none (null). */
fun <T> ElnoviaContext.MainDetail(
  main: TreeModel<T>,
  modifier: Modifier = Modifier,
  stretchPolicy: StretchPolicy,
  splitState: StateCell<SplitState>,
  details: ElnoviaContext.(T?, Any?) -> Unit,
) = layout("MainDetail") {
  treeView(main)
  layout("Detail") { details(main.anchor?.value, null) }
}

/** A list beside the detail of the item under its cursor (of none, the first). */
fun <T> ElnoviaContext.MainDetail(
  listModel: ListModel<T>,
  modifier: Modifier = Modifier,
  mainDetail: ElnoviaContext.(T, Any?) -> Unit,
) = layout("MainDetail") {
  listView(listModel)
  val cursor = listModel.state?.read()?.cursor
  val selected = listModel.items.firstOrNull { (listModel.keySelector?.invoke(this, it) ?: it) == cursor } ?: listModel.items.firstOrNull()
  if (selected != null) layout("Detail") { mainDetail(selected, null) }
}
