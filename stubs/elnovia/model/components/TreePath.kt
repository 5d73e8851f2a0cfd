// Stand-in for the host UI toolkit's tree model: where an item stands in a tree, its id after its parent's path.
package elnovia.model.components

data class TreePath(val value: Any?, val parent: TreePath?) {
  /** The ids from the root down to this item. */
  val ids: List<Any?> get() = (parent?.ids ?: emptyList()) + listOf(value)

  /** What stands at the end of the path. */
  val lastItem: Any? get() = value
}
