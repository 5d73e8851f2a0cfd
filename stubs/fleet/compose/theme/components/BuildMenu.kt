// Stand-in for the host UI toolkit's components: the items of a menu, in order.
package fleet.compose.theme.components

fun buildMenu(vararg items: MenuItem): List<MenuItem> = items.toList()
