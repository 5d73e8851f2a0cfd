package fleet.ai.completion.frontend.debug.history

import kotlinx.serialization.json.JsonElement
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Bundles one JSON entry's key and value with its path and options, so the decoration can be drawn
 * later as a (ElnoviaContext) -> Unit.
 */
private class JsonElementTreeItemBoundary(
  private val path: TreePath,
  private val opts: TreeItemOpts,
  private val key: String,
  private val value: JsonElement,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext): Unit = with(context) {
    JsonElementTreeItemDecoration(
      path = path,
      opts = opts,
      key = key,
      value = value,
    )
  }
}
