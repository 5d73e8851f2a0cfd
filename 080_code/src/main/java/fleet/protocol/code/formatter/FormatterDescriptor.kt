package fleet.protocol.code.formatter

import kotlinx.serialization.Serializable

/**
 * Properties serialize under their names, so renaming one changes the encoded form.
 */
@Serializable
data class FormatterDescriptor(
  val id: String,
  val location: FormatterLocation,
  val canFormatRanges: Boolean,
  val requiresSmartMode: Boolean,
)
