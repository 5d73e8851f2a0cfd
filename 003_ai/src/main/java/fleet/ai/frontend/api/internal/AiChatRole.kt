/*
 * Enumerates chat message roles; toString gives each role's string, while serialization still
 * writes the constant names.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
enum class AiChatRole(private val role: String) {
  System("system"),
  User("user"),
  Assistant("assistant"),
  FunctionCall("functionCall"),
  FunctionResponse("functionResponse"),
  Task("task");

  override fun toString() = role
}
