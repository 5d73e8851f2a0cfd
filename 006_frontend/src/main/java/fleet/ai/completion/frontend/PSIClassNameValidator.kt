/*
 * A statistics validation rule that turns down every value, whatever its data or context, and
 * publishes its rule id through the companion object.
 */
package fleet.ai.completion.frontend

import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule

class PSIClassNameValidator : ValidationRule {
    // Every value is rejected.
    override fun validate(data: String, context: EventContext): ValidationResult {
        return ValidationResult.REJECTED
    }

    companion object {
        val RULE_ID = "fleet.completion.ml.psiclass"
    }
}
