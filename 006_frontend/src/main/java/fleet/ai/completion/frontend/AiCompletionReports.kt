package fleet.ai.completion.frontend

import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

/**
 * Registers the StrategyValidator.RULE_ID custom rule along with the completion event group.
 */
fun ContributionScope.registerCompletionEvents() {
  customValidation(StrategyValidator.RULE_ID, ::StrategyValidator)

  eventLogGroup(AiCompletionReports::EventGroup, FusApiKind.Main)
}
