/*
 * Registers three annotation kinds with this contribution scope: integer range, float range and
 * exact value. Each kind is paired with a serializer for the value type and a check that builds a
 * validator from the annotation's fields.
 */
package fleet.schema.common.impl

import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.api.ExactValueValidator
import fleet.schema.common.api.ValueRangeValidator
import fleet.schema.common.api.parametrizedConfigSchema
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.serializer

fun ContributionScope.defaultAnnotationsInit() {
  parametrizedConfigSchema(this, ConfigSchema.IntRange::class, serializer<Int>()) { a, i ->
    ValueRangeValidator(a.min, a.max).validate(i)
  }

  parametrizedConfigSchema(this, ConfigSchema.FloatRange::class, serializer<Float>()) { a, i ->
    ValueRangeValidator(a.min, a.max).validate(i)
  }

  // The annotation's values are copied into a set before the validator is built, so any duplicate
  // entries collapse.
  parametrizedConfigSchema(this, ConfigSchema.ExactValue::class, serializer<String>()) { a, s ->
    ExactValueValidator(a.values.toSet()).validate(s)
  }
}
