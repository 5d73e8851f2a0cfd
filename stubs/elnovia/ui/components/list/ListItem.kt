// Stand-in for the host UI toolkit's list: one item of a list by its id, its value, the text speed search matches and what it lays out.
package elnovia.ui.components.list

import elnovia.ElnoviaContext

class ListItem<T>(val id: Any, val value: T, val tag: String, val children: ElnoviaContext.(ListItemOpts) -> Unit)
