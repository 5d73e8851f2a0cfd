package fleet.frontend.navigationBar

import elnovia.model.ActionId

/**
 * The actions of the navigation bar while it has focus.
 */
internal enum class NavbarActionIds(val id: ActionId) {
  Prev(ActionId("navbar.prev")),
  Next(ActionId("navbar.next")),
  Open(ActionId("navbar.open")),
  FocusEditor(ActionId("navbar.focus.editor")),
}
