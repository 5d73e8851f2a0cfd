// Stand-in for the host's progress of one task: its title, text and done fraction, as the task updates them.
package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.kernel.change

class SimpleProgressProvider(title: String) {
  /** The id of its progress: the title it was made with. */
  val id: String = title

  @Volatile
  private var cancelled = false

  /** The progresses it shows: its own, until cancelled. */
  val progresses: List<SimpleProgressProvider> get() = if (cancelled) emptyList() else listOf(this)

  /** Cancels the progress [id]. */
  fun cancelProgress(id: String) {
    if (id == this.id) cancelled = true
  }

  data class State(val title: String, val text: String? = null, val fraction: Double? = null)

  @Volatile
  var state: State = State(title)
    private set

  /** Whether its progress is still shown (not cancelled). */
  fun exists(): Boolean = !cancelled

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

  companion object {
    /** Shows [progress] in the status bar, in the change that is running, until the entity is deleted. */
    fun new(progress: BackendProgress): ProgressEntity =
      com.jetbrains.rhizomedb.DB.current.changeScope().new(ProgressEntity) { it[ProgressEntity.progressesAttr] = listOf(progress) }

    /** The progresses shown. */
    fun all(): List<ProgressEntity> = ProgressEntity.all()
  }
}
