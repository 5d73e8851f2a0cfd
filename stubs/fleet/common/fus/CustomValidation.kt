// Stand-in for the host's usage statistics: contributing a validation rule under its id (kind "validationRule"); nothing is sent.
package fleet.common.fus

import fleet.dock.connectors.fus.ValidationRule
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.customValidation(ruleId: String, rule: ValidationRule) = contribute("validationRule", ruleId, rule)
