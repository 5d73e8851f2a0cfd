/*
 * Declares an event kind with the plain identifier "DisplayConfigurationChanged" that defines no
 * property keys.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event

object DisplayConfigurationChanged : Event.Declaration<DisplayConfigurationChanged>(Event.Identifier("DisplayConfigurationChanged"))
