// Stand-in for the host UI toolkit's components: the state an item of a list or tree is drawn in.
package fleet.compose.theme.components

import fleet.compose.theme.text.TextMatching

interface ItemOpts {
  /** What the item's text is matched against; none unless a search filters the items. */
  val matcher: TextMatching.Matcher? get() = null
  val isCursor: Boolean
  val isSelected: Boolean

  /** Whether the pointer is over the item. */
  val isHovered: Boolean get() = false
}
