/*
 * Accepts a comparable value only when it lies between min and max, and reports both bounds
 * otherwise.
 */
package fleet.schema.common.api

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
class ValueRangeValidator<T : Comparable<in T>>(private val min: T, private val max: T) : ConfigSchemaValidator<T> {
  /**
   * Both ends are inclusive: with min 1 and max 5, the value 5 passes and 6 fails.
   */
  override fun validate(value: T): SchemaValidationResult =
    if (value in min..max) SchemaValidationResult.valid() else SchemaValidationResult.invalid("Value should be between $min and $max.")
}
