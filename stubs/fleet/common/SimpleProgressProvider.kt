// Stand-in for the host's progress of one task: its title, text and done fraction, as the task updates them.
package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.kernel.change

class SimpleProgressProvider(title: String) {
  data class State(val title: String, val text: String? = null, val fraction: Double? = null)

  @Volatile
  var state: State = State(title)
    private set

  fun update(f: (State) -> State) {
    state = f(state)
  }

  /** The same update, written against a backend's progress and run in a change of the store. */
  suspend fun update(f: (ChangeScope, BackendProgress) -> BackendProgress) {
    change {
      val next = f(this, BackendProgress(message = state.text.orEmpty(), percentage = state.fraction))
      state = state.copy(text = next.message, fraction = next.percentage)
    }
  }
}
