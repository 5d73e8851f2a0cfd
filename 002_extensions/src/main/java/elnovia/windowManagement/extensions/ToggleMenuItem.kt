package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ApplicationMenuItem

/**
 * Menu item declared under the identifier "Toggle", which differs from the object's name. Its
 * name, enabled and selected state, callback and shortcut go under the keys below.
 */
object ToggleMenuItem : ApplicationMenuItem.Declaration<ToggleMenuItem>(ApplicationMenuItem.Identifier("Toggle")) {
    /**
     * Key of the name of the menu item.
     */
    val Name = ApplicationMenuItem.PropertyKey("Name")

    /**
     * Key of the value that determines whether the menu item is enabled.
     */
    val Enabled = ApplicationMenuItem.PropertyKey("Enabled")

    /**
     * Key of the value that determines whether the menu item is selected.
     */
    val Selected = ApplicationMenuItem.PropertyKey("Selected")

    /**
     * Key of the callback of the menu item.
     */
    val Callback = ApplicationMenuItem.PropertyKey("Callback")

    /**
     * Key of the keyboard shortcut of the menu item.
     */
    val Shortcut = ApplicationMenuItem.PropertyKey("Shortcut")
}
