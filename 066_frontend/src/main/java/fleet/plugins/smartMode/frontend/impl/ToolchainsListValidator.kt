/*
 * Validates a comma-separated list of toolchain ids for event reporting. The list is accepted only
 * if every trimmed id passes ConfiguratorValidator.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.fus.reports.ConfiguratorValidator

internal class ToolchainsListValidator : ValidationRule {
  override fun validate(
    data: String,
    context: EventContext,
  ): ValidationResult = validate(data)

  fun validate(data: String): ValidationResult {
    // For example, "a, b" becomes ["a", "b"]. An empty string yields one empty id, which is still
    // validated.
    val toolchainIds = data.split(",").map { it.trim() }
    val validator = ConfiguratorValidator()
    for (toolchain in toolchainIds) {
      // The first rejected id rejects the whole list, and later ids are not checked.
      if (validator.validate(toolchain) == ValidationResult.REJECTED)
        return ValidationResult.REJECTED
    }
    return ValidationResult.ACCEPTED
  }

  companion object {
    const val RULE_ID = "fleet.settings.toolchains"
  }
}
