package fleet.plugins.runDestination.protocol

import kotlinx.serialization.Serializable

/**
 * A place a run configuration can run on (a device, an emulator), shown by [name]; of the
 * destinations offered, the one with the highest [priority] replaces a selected one.
 */
@Serializable
data class RunDestination(
  val name: String,
  val priority: Int,
)
