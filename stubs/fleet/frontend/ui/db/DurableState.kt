// Stand-in for the host's frontend: view state kept per entity and name, so it outlives one layout of the view.
package fleet.frontend.ui.db

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import elnovia.WritableCell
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

/** A cell of the store: it reads with [get], and writes with [set] in a change. */
fun <T> ElnoviaContext.dbCell(get: () -> T, set: ChangeScope.(T) -> Unit): WritableCell<T> = object : WritableCell<T> {
  override fun read(): T = get()

  override fun write(value: T) {
    DB.current.change(object : ChangeScope() {}) { set(value) }
  }
}

/** View state made by [durableInit] from the initial value [init] gives, kept under [key]. */
fun <T> ElnoviaContext.stateWithDurableInit(key: Any, init: () -> T, durableInit: (ElnoviaContext, T) -> StateCell<T>): StateCell<T> =
  durableInit(this, init())
