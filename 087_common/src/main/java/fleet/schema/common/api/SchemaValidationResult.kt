/*
 * A validation outcome: either the single Valid object or an InvalidSchema that carries the
 * violation message.
 */
package fleet.schema.common.api

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
sealed class SchemaValidationResult {
  data object Valid : SchemaValidationResult()

  data class InvalidSchema(val violation: String) : SchemaValidationResult()

  companion object {
    fun invalid(reason: String): SchemaValidationResult = InvalidSchema(reason)

    fun valid(): SchemaValidationResult = Valid
  }
}
