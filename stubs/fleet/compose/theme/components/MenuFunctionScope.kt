// Stand-in for the host UI toolkit's components: what the function of a function menu builds its entries in.
package fleet.compose.theme.components

import androidx.compose.runtime.CompositionLocal
import elnovia.ElnoviaContext

class MenuFunctionScope(val activeContext: ElnoviaContext) {
  /** The value [local] has where the menu is laid out. */
  fun <T> ElnoviaContext.current(local: CompositionLocal<T>): T? = getCurrent(local)

  /** The entries [entries] builds, kept while [keys] stay the same (a recorded menu builds them once). */
  @Suppress("UNUSED_PARAMETER")
  fun <T> useUniqueList(context: ElnoviaContext, keys: List<T>, entries: () -> List<MenuItem>): List<MenuItem> = entries()
}
