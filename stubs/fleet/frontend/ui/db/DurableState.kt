// Stand-in for the host's frontend: view state kept per entity and name, so it outlives one layout of the view.
package fleet.frontend.ui.db

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import elnovia.StateCell
import java.util.concurrent.ConcurrentHashMap

private val kept = ConcurrentHashMap<Pair<Entity, String>, Any?>()

@Suppress("UNCHECKED_CAST")
fun <T> ElnoviaContext.durableState(entity: Entity, name: String, init: () -> T): StateCell<T> =
  kept.getOrPut(entity to "state:$name") { StateCell(init()) } as StateCell<T>

@Suppress("UNCHECKED_CAST")
fun <T> ElnoviaContext.durableMutableState(entity: Entity, name: String, init: () -> T): MutableState<T> =
  kept.getOrPut(entity to "mutable:$name") { mutableStateOf(init()) } as MutableState<T>
