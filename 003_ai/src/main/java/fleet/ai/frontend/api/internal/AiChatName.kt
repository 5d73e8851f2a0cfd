/*
 * Serializable chat title, marked as either generated or user-provided, with both variants
 * carrying a string value.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
sealed interface AiChatName {
  val value: String

  @Serializable
  data class Generated(override val value: String) : AiChatName

  @Serializable
  data class UserProvided(override val value: String) : AiChatName
}
