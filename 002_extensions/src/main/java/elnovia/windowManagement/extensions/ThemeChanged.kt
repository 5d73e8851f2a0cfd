/*
 * Declares the theme-change event and its Theme property key, whose value type is Any.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event

object ThemeChanged : Event.Declaration<ThemeChanged>(Event.Identifier("ThemeChanged")) {
    /**
     * Key of the theme.
     */
    val Theme = Event.PropertyKey<Any>("Theme")
}
