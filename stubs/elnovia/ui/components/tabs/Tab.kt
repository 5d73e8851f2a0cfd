// Stand-in for the host UI toolkit's tabs: one tab, its title and what it shows when selected.
package elnovia.ui.components.tabs

import elnovia.ElnoviaContext

class Tab(val title: String, val content: ElnoviaContext.() -> Unit) {
  /** What the tab stands for; selecting the tab hands it on. */
  var id: Any? = title
    private set

  /** Draws the tab's header in its state, where the tab draws its own. */
  var header: ((ElnoviaContext, TabStateColors, fleet.compose.theme.text.TextSpec, TabState) -> Unit)? = null
    private set

  constructor(
    id: Any?,
    header: (ElnoviaContext, TabStateColors, fleet.compose.theme.text.TextSpec, TabState) -> Unit,
    content: ElnoviaContext.() -> Unit,
  ) : this(id.toString(), content) {
    this.id = id
    this.header = header
  }

  /** The same as [id], as the tabs' selection names it. */
  val key: Any? get() = id
}
