/*
 * Declares a singleton menu item kind with the identifier "Divider" that defines no property keys.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ApplicationMenuItem

object DividerMenuItem : ApplicationMenuItem.Declaration<DividerMenuItem>(ApplicationMenuItem.Identifier("Divider"))
