// Stand-in for the host UI toolkit's cells: a value that background work produces for a view ([initial] until it has).
package fleet.compose.foundation

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.OffshoreContext
import fleet.frontend.localPluginScope
import kotlinx.coroutines.launch

/** The same, null until produced. */
fun <T> ElnoviaContext.produceCell(key: Any?, producer: suspend OffshoreContext.() -> T): Cell<T?> = produceCell(key, null, producer)

/** The same, kept for [keys]. */
fun <T> ElnoviaContext.produceCell(vararg keys: Any?, initial: T, producer: suspend OffshoreContext.() -> T): Cell<T> = produceCell(keys.toList(), initial, producer)

fun <T> ElnoviaContext.produceCell(key: Any?, initial: T, producer: suspend OffshoreContext.() -> T): Cell<T> =
  slot(listOf("produceCell", key)) {
    StateCell(initial).also { cell -> getCurrent(localPluginScope).launch { val value = OffshoreContext.producer(); cell.update { value } } }
  }
