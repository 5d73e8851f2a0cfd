// Stand-in for the host UI toolkit's components: a function menu opened for an argument, and its content (recorded as a menu).
package fleet.compose.theme.components

import elnovia.ElnoviaContext

class FunctionMenu<T>(private val menu: Menu.Function<T>, val placeholder: String) {
  /** Lays out the entries the menu's function builds for [argument]. */
  @Suppress("FunctionName")
  fun FunctionContent(argument: T): (ElnoviaContext) -> Unit = { context -> context.Menu(MenuFunctionScope(context).(menu.entries)(argument)) }
}
