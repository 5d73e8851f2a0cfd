// Stands in for the host platform's notice from a backend about the auto-import state of a project root.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class AutoImportNotification(
  val projectRootFileAddress: FileAddress,
  val autoImportEnabled: Boolean,
  val hasPendingChanges: Boolean,
  val buildSystemId: String?,
)
