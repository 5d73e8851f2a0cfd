/*
 * Serializable access kind identified by its name; Custom wraps any name.
 */
package fleet.ai.frontend.api

import kotlinx.serialization.Serializable

@Serializable
sealed interface AccessType {
  val name: String

  @Serializable
  data class Custom(override val name: String) : AccessType
}
