// Stand-in for the host platform's progress of a backend task: its text lines and done fraction.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class BackendProgress(
  val message: String = "",
  val more: String = "",
  val more2: String = "",
  val percentage: Double? = null,
  /** Which task it is, its title and state; whether it can be cancelled and whether its fraction is unknown. */
  val id: BackendProgressId? = null,
  val title: String = "",
  val state: BackendProgressState = BackendProgressState.RUNNING,
  val cancellable: Boolean = false,
  val indeterminate: Boolean = false,
) {
  constructor(
    id: BackendProgressId, title: String, message: String, more: String, state: BackendProgressState,
    cancellable: Boolean, indeterminate: Boolean, percentage: Double?,
  ) : this(message, more, "", percentage, id, title, state, cancellable, indeterminate)
}
