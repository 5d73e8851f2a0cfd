// Stand-in for the host's usage statistics: accepts the id of a project configurator that the frontend knows (no blanks, no paths).
package fleet.frontend.fus.reports

import fleet.dock.connectors.fus.ValidationResult

class ConfiguratorValidator {
  fun validate(configuratorId: String): ValidationResult =
    if (configuratorId.isNotEmpty() && configuratorId.all { it.isLetterOrDigit() || it in "-_." }) ValidationResult.ACCEPTED
    else ValidationResult.REJECTED
}
