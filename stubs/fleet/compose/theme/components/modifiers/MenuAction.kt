// Stand-in for the host UI toolkit's modifiers: the entries of an element's context menu, by kind.
package fleet.compose.theme.components.modifiers

import fleet.compose.theme.components.MenuItem

object MenuAction {
  /** An entry named [name] of a drop-down menu that runs [onClick]. */
  fun DropDownMenuAction(name: String, onClick: () -> Unit): MenuItem = MenuItem.Action(name) { onClick() }
}
