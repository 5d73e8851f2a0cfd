// Stand-in for the host editor's immutable text (andel.text.Text): keeps the whole text as a string.
package andel.text

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = Text.Serializer::class)
class Text private constructor(private val string: String) {
  /** A changed sub-range inside a diff fragment. */
  data class ModificationDiff(val range: TextRange)

  val charCount: Int get() = string.length

  /** Lines are separated by '\n'; a text ending with '\n' has an empty last line. */
  val lineCount: Int get() = string.count { it == '\n' } + 1

  private val view: TextView by lazy { TextView(string) }

  fun view(): TextView = view

  fun asString(): String = string

  /** A view of this text that edits change. */
  fun mutableView(): MutableTextView = MutableTextView(this)

  override fun equals(other: Any?): Boolean = other is Text && other.string == string
  override fun hashCode(): Int = string.hashCode()
  override fun toString(): String = string

  companion object {
    fun fromString(string: String): Text = Text(string)
  }

  internal object Serializer : KSerializer<Text> {
    override val descriptor: SerialDescriptor = String.serializer().descriptor
    override fun serialize(encoder: Encoder, value: Text) = encoder.encodeString(value.string)
    override fun deserialize(decoder: Decoder): Text = Text(decoder.decodeString())
  }
}
