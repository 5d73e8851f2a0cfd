package fleet.ai.frontend.reporting

import fleet.ai.frontend.api.internal.AiReports
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

/**
 * Registers the group of the AI events (features opened, prompts sent, answers accepted).
 */
fun ContributionScope.registerAiEvents() {
  eventLogGroup(AiReports::AiEventGroup, FusApiKind.Main)
}

/**
 * Registers the group of the prompts and answers.
 */
fun ContributionScope.registerAiReporting() {
  eventLogGroup(AiPromptReports::eventGroup, FusApiKind.Main)
}
