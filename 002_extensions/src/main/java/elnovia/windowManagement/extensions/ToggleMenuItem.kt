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
    val Name = ApplicationMenuItem.PropertyKey<String>("Name")

    /**
     * Key of the value that determines whether the menu item is enabled.
     */
    val Enabled = ApplicationMenuItem.PropertyKey<Boolean?>("Enabled")

    /**
     * Key of the value that determines whether the menu item is selected.
     */
    val Selected = ApplicationMenuItem.PropertyKey<Boolean?>("Selected")

    /**
     * Key of the callback of the menu item.
     */
    val Callback = ApplicationMenuItem.PropertyKey<(() -> Unit)?>("Callback")

    /**
     * Key of the keyboard shortcut of the menu item.
     */
    val Shortcut = ApplicationMenuItem.PropertyKey<MenuItemShortcut?>("Shortcut")
}
