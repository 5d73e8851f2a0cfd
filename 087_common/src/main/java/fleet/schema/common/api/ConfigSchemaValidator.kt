/*
 * Functional interface, so a lambda can check a value of T.
 */
package fleet.schema.common.api

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
fun interface ConfigSchemaValidator<in T> {
  fun validate(value: T): SchemaValidationResult
}
