// Stand-in for the host UI toolkit's cells: the latest value of a flow, as a view reads it (null until the flow gives one).
package fleet.compose.foundation

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import fleet.frontend.localPluginScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** A state flow's value is read at once; another flow is collected in the view's plug-in scope. */
fun <T> ElnoviaContext.flowCell(flow: () -> Flow<T>): Cell<T?> = slot(listOf("flowCell")) {
  when (val f = flow()) {
    is StateFlow<T> -> object : Cell<T?> { override fun read(): T? = f.value }
    else -> StateCell<T?>(null).also { cell -> getCurrent(localPluginScope).launch { f.collect { value -> cell.update { value } } } }
  }
}

/** The value of [flow], now and as it changes, read as a cell or as state. */
class StateFlowCell<T>(private val flow: StateFlow<T>) : Cell<T>, androidx.compose.runtime.State<T> {
  override val value: T get() = flow.value

  override fun read(): T = flow.value
}

fun <T> ElnoviaContext.stateFlowCell(flow: StateFlow<T>): StateFlowCell<T> = StateFlowCell(flow)
