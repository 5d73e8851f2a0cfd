/*
 * Checks a path setting by parsing it against the current workspace's filesystem, and rejects it
 * only when parseToFileAddress reports a failure.
 */
package fleet.plugins.webFormatterUtils.common

import fleet.common.currentWorkspace
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.schema.common.api.ConfigSchemaValidator
import fleet.schema.common.api.SchemaValidationResult

class SpecificPathSchemaValidator(private val defaultPath: String) : ConfigSchemaValidator<String> {
  override fun validate(value: String): SchemaValidationResult {
    // Without a workspace filesystem the path cannot be checked and is accepted
    val fs = currentWorkspace()?.workspaceHostId?.let { Filesystem.lookup(it) }
    // pathResult stays null when no filesystem was found, so parsing is skipped.
    val pathResult = fs?.let { parseToFileAddress(it, value) }
    return when {
      // The `== true` comparison is needed because isFailure is nullable here, so both null and
      // false fall through to valid.
      pathResult?.isFailure == true -> SchemaValidationResult.invalid("Incorrect path for Workspace")
      else -> SchemaValidationResult.valid()
    }
  }
}
