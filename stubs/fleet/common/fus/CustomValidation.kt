// Stand-in for the host's usage statistics: contributing a validation rule under its id (kind "validationRule"); nothing is sent.
package fleet.common.fus

import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.customValidation(ruleId: String, rule: ValidationRule) = contribute("validationRule", ruleId, rule)

/** Contributes a rule under [ruleId] that checks each value with a fresh rule from [factory]. */
fun ContributionScope.customValidation(ruleId: String, factory: () -> ValidationRule) =
  customValidation(ruleId, object : ValidationRule {
    override fun validate(data: String, context: EventContext): ValidationResult = factory().validate(data, context)
  })
