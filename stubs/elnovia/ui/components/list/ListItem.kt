// Stand-in for the host UI toolkit's list: one item of a list by its id, its value, the text speed search matches and what it lays out.
package elnovia.ui.components.list

import elnovia.ElnoviaContext

class ListItem<T>(val id: Any, val value: T, val tag: String, val children: ElnoviaContext.(ListItemOpts) -> Unit) {
  /** An item laid out by [render], speed search matching its id's text. */
  constructor(id: Any, value: T, render: ElnoviaContext.(ListItemOpts) -> Unit) : this(id, value, id.toString(), render)
}
