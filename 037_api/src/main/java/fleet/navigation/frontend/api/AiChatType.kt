/*
 * Serializable enum used as the type of AiChatLocation.
 */
package fleet.navigation.frontend.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AiChatType {
  Tasks,
  /**
   * LLM is written and read as "Default" in serialized form.
   */
  @SerialName("Default")
  LLM,
  @Deprecated("use AiProject")
  NewProjectTemplate,
  AiProject,
  WorkspaceInDocker,
  UnitTestGeneration,
  ;
}
