// Stand-in for the AI cloud client library: the id of a cloud task.
package ai.grazie.model.task.id

import kotlinx.serialization.Serializable

@Serializable
data class TaskID(val id: String) {
  /** The task's name: its id. */
  val name: String get() = id
}
