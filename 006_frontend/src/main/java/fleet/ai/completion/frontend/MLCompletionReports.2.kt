package fleet.ai.completion.frontend

import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerMLCompletionEvents() {
    eventLogGroup(MLCompletionReports::EventGroup, FusApiKind.Main)
    // Registered under RULE_ID, so a field that uses this rule id is checked by a fresh
    // PSIClassNameValidator.
    customValidation(PSIClassNameValidator.RULE_ID) {
        PSIClassNameValidator()
    }
}
