/*
 * A statistics validation rule that accepts a value only when it exactly matches a context
 * strategy name declared by a completion provider passing the plugin-origin check; every other
 * value is rejected.
 */
package fleet.ai.completion.frontend

import fleet.common.fus.validation.isFromJetbrainsPlugin
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule

class StrategyValidator() : ValidationRule {
    override fun validate(data: String, context: EventContext): ValidationResult {
        // The provider list is rebuilt on each call; if no provider passes the check, the strategy
        // list is empty and every value is rejected.
        val providers = AiCompletionProviderEntity.all().filter { ValidationRule.isFromJetbrainsPlugin(it) }
        val strategies = providers.flatMap { it.provider.contextStrategies }
        val isSafeToReport = strategies.contains(data)
        return if (isSafeToReport) {
            ValidationResult.ACCEPTED
        } else {
            ValidationResult.REJECTED
        }
    }

    companion object {
        val RULE_ID = "fleet.ai.strategy"
    }
}
