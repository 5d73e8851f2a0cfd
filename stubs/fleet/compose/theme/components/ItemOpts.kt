// Stand-in for the host UI toolkit's components: the state an item of a list or tree is drawn in.
package fleet.compose.theme.components

import fleet.compose.theme.text.TextMatching

interface ItemOpts {
  val matcher: TextMatching.Matcher?
  val isCursor: Boolean
  val isSelected: Boolean
}
