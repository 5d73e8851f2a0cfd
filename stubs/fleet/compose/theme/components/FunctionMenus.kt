// Stand-in for the host UI toolkit's components: opening a function menu, by the argument it is opened for.
package fleet.compose.theme.components

import elnovia.ElnoviaContext

@Suppress("UNUSED_PARAMETER")
fun <T> functionMenu(elnoviaCtx: ElnoviaContext, menu: Menu.Function<T>, sourceChart: Any?, showFilter: Boolean, placeholder: String, id: String): (T) -> FunctionMenu<T> =
  { FunctionMenu(menu, placeholder) }
