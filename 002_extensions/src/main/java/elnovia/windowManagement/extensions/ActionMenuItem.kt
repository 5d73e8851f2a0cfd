/*
 * Declares the Action menu item kind, with no parent declaration, and the typed keys such an item
 * carries: a non-null name, plus nullable enabled and selected flags, a click callback and a
 * shortcut.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ApplicationMenuItem

object ActionMenuItem : ApplicationMenuItem.Declaration<ActionMenuItem>(
    identifier = ApplicationMenuItem.Identifier("Action"),
    extends = null
) {
    val Name = ApplicationMenuItem.PropertyKey<String>("Name")
    val Enabled = ApplicationMenuItem.PropertyKey<Boolean?>("Enabled")
    val Selected = ApplicationMenuItem.PropertyKey<Boolean?>("Selected")
    val Callback = ApplicationMenuItem.PropertyKey<(() -> Unit)?>("Callback")
    val Shortcut = ApplicationMenuItem.PropertyKey<MenuItemShortcut?>("Shortcut")
}
