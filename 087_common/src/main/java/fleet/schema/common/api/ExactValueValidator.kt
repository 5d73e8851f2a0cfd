/*
 * Accepts a string only when it is one of the fixed allowed values.
 */
package fleet.schema.common.api

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
class ExactValueValidator(private val values: Set<String>) : ConfigSchemaValidator<String> {
  override fun validate(value: String): SchemaValidationResult {
    return if (values.contains(value)) {
      SchemaValidationResult.valid()
    }
    else {
      // For values {a, b}, the message reads: Value should be one of: "a", "b".
      SchemaValidationResult.invalid(
        "Value should be one of: ${values.joinToString(separator = ", ") { "\"$it\"" }}."
      )
    }
  }
}
