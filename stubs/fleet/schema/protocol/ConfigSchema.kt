// Stand-in for the host's config schema protocol: annotations that tie a serializable value to its schema kind and checks.
package fleet.schema.protocol

import kotlin.reflect.KClass
import kotlinx.serialization.SerialInfo

@SerialInfo
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
annotation class ConfigSchema(val type: KClass<out ConfigSchemaKind>) {
  @SerialInfo
  @Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
  annotation class IntRange(val min: Int, val max: Int)

  @SerialInfo
  @Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
  annotation class FloatRange(val min: Float, val max: Float)

  @SerialInfo
  @Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
  annotation class ExactValue(vararg val values: String)

  @SerialInfo
  @Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
  annotation class TreatUnexpectedPropertyAsUnused

  @SerialInfo
  @Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
  annotation class ProvideForOptional
}
