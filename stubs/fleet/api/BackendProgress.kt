// Stand-in for the host platform's progress of a backend task: its text lines and done fraction.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class BackendProgress(
  val message: String = "",
  val more: String = "",
  val more2: String = "",
  val percentage: Double? = null,
)
