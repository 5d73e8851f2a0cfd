package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState

/** The keystroke of a menu item: a key with the modifier keys held. */
data class MenuItemShortcut(val key: Key, val modifiers: ModifiersState)
