/*
 * Checks a value against parameters read from an annotation of type A.
 */
package fleet.schema.common.api

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
fun interface ParametrizedConfigSchemaValidator<A : Annotation, T> {
  fun validate(annotation: A, value: T): SchemaValidationResult
}
