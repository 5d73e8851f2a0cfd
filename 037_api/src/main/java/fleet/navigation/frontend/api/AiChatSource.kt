/*
 * Serializable enum used as the source of AiChatLocation; each constant serializes under its own
 * name.
 */
package fleet.navigation.frontend.api

import kotlinx.serialization.Serializable

@Serializable
enum class AiChatSource {
  User,
  ExplainCode,
  AskAboutCode,
  FindErrors,
  ExplainCommit,
  GenerateUpdateSummary,
  FixAiProblem,
  /**
   * Deprecated in favour of AiProject, yet still encoded and decoded by name.
   */
  @Deprecated("use AiProject")
  NewProjectTemplate,
  AiProject,
  WorkspaceInDocker,
  UnitTestGeneration,
  FixThroughtChat,

  CommandNewChat,
  CommandNewProject,
  ;
}
