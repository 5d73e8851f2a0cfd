// Stand-in for the host UI toolkit's components: one entry of a menu.
package fleet.compose.theme.components

import elnovia.model.ActionContext

sealed interface MenuItem {
  /** An entry named [name] that runs [action] in the menu's action context. */
  data class Action(val name: String, val action: (ActionContext) -> Unit) : MenuItem

  data object Separator : MenuItem
}
