package fleet.ai.frontend.api.internal

import fleet.ai.frontend.functions.ChatContextRetrievalTool
import fleet.ai.frontend.functions.ChatWithAccessRunGitCommandTool
import fleet.ai.frontend.functions.ChatWithAccessTerminalCommandTool
import fleet.ai.frontend.functions.VoiceGetCurrentCodeTool
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

/**
 * Names are matched as plain strings, so each literal entry must equal its tool's name exactly.
 */
private val FUNCTIONS_TO_REPORT = listOf(
  VoiceGetCurrentCodeTool.name,
  "ask-documentation-v2",
  "question-user",
  ChatContextRetrievalTool.name,
  "ai-execute-action",
  ChatWithAccessTerminalCommandTool.name,
  ChatWithAccessRunGitCommandTool.name,
  "create-project",
)

fun ContributionScope.registerFileTypesReporting() {
  // Both AI event groups are registered on the main usage-statistics API and tied to this
  // contribution scope.
  eventLogGroup(this, AiReports::AiEventGroup, FusApiKind.Main)
  eventLogGroup(this, AiReports::AiFeaturesEventGroup, FusApiKind.Main)
}
