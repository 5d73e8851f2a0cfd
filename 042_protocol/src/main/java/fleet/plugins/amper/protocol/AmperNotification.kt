package fleet.plugins.amper.protocol

import kotlinx.serialization.Serializable

/**
 * A notification the Amper backend sends about a project root: a success or a failure.
 */
@Serializable
sealed interface AmperNotification {
  val title: String
  val description: String
}
