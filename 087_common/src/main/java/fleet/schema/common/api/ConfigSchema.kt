/*
 * Registers config schemas by adding a ConfigSchemaEntity to a contribution scope, storing the
 * kind's class, the serializer and the validator. Both entry points store the validator as a
 * ParametrizedConfigSchemaValidator over ConfigSchema and Any?. The plain variant wraps its
 * validator so that it ignores the schema element.
 */
package fleet.schema.common.api

import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.impl.ConfigSchemaEntity
import fleet.schema.protocol.ConfigSchema
import fleet.schema.protocol.ConfigSchemaKind
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
fun <A : Annotation, T> parametrizedConfigSchema(
  scope: ContributionScope,
  parametrizedKind: KClass<A>,
  serializer: KSerializer<T>,
  validator: ParametrizedConfigSchemaValidator<A, T>,
) {
  scope.new(ConfigSchemaEntity) {
    it[ConfigSchemaEntity.kind] = parametrizedKind
    it[ConfigSchemaEntity.serializer] = serializer

    // The unchecked cast erases A and T, so a value of the wrong type fails only when the
    // validator uses it.
    @Suppress("UNCHECKED_CAST")
    it[ConfigSchemaEntity.validator] = validator as ParametrizedConfigSchemaValidator<ConfigSchema, Any?>
  }
}

@ApiStatus.Experimental
fun <T> ContributionScope.configSchema(
  kind: ConfigSchemaKind,
  serializer: KSerializer<T>,
  validator: ConfigSchemaValidator<T>,
) {
  new(ConfigSchemaEntity) {
    // Stores the runtime class of kind rather than the instance, matching the KClass stored by the
    // parametrized variant.
    it[ConfigSchemaEntity.kind] = kind::class

    @Suppress("UNCHECKED_CAST")
    it[ConfigSchemaEntity.serializer] = serializer

    // Adapts the plain validator to the parametrized form, ignoring the schema element
    val anyValidator = object : ParametrizedConfigSchemaValidator<ConfigSchema, Any?> {
      override fun validate(element: ConfigSchema, value: Any?): SchemaValidationResult {
        @Suppress("UNCHECKED_CAST")
        return validator.validate(value as T)
      }
    }

    it[ConfigSchemaEntity.validator] = anyValidator
  }
}
